/*
 * Shows a blocking progress dialog with an optional label, and closes it later by fragment tag.
 * The label is read twice from the same arguments. First, onViewCreated hides the text view when
 * the label is blank. Then onStart sizes the square window to match. A null label falls back to
 * DEFAULT_TEXT, while an empty or blank one leaves only the icon. Back presses and outside touches
 * are both turned off, so the caller must close it through dismiss, hide or dismissByTag.
 */
package com.lorrizo.voca.module.register

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrizo.voca.cn.R

/**
 * Non-cancelable loading dialog with optional text below the icon.
 */
class LoadingDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_LoadingDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_loading, container, false)

    override fun onStart() {
        super.onStart()
        // With no window there is nothing to size. A null text becomes DEFAULT_TEXT, which is not
        // blank, so the window is dp_160 on both sides; a text of " " gives dp_80.
        val win = dialog?.window ?: return
        val text = arguments?.let { it.getString(ARG_TEXT) ?: DEFAULT_TEXT }.orEmpty()
        val size = if (text.isBlank()) {
            resources.getDimensionPixelSize(R.dimen.dp_80)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_160)
        }
        win.setLayout(size, size)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This blocks back-press cancel, and onCreateDialog blocks outside touches, so only an
        // explicit dismiss closes the dialog.
        isCancelable = false
        val text = requireArguments().getString(ARG_TEXT) ?: DEFAULT_TEXT
        val txtLoading = view.findViewById<TextView>(R.id.txtLoading)!!
        if (text.isNotBlank()) {
            txtLoading.text = text
        } else {
            txtLoading.visibility = View.GONE
        }
    }

    companion object {
        private const val ARG_TEXT = "arg_text"
        /** The label for a missing text key; onStart sizes the window for it, onViewCreated shows it. */
        private const val DEFAULT_TEXT = "Loading"
        private const val DEFAULT_TAG = "LoadingDialogFragment"

        /** Shows the dialog under [tag]; a blank [text] shows the icon alone. */
        fun show(manager: FragmentManager, text: String?, tag: String = DEFAULT_TAG) {
            // bundleOf stores a null text as a key with a null value. getString then returns null
            // for it, which is what lets DEFAULT_TEXT apply.
            LoadingDialogFragment().apply { arguments = bundleOf(ARG_TEXT to text) }.show(manager, tag)
        }

        /** Closes the dialog shown under [tag], if any; allowed after state is saved. */
        fun dismiss(manager: FragmentManager, tag: String = DEFAULT_TAG) {
            (manager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
        }

        /**
         * hide and dismissByTag are plain aliases of dismiss, with the same default tag.
         */
        fun hide(manager: FragmentManager, tag: String = DEFAULT_TAG) = dismiss(manager, tag)

        fun dismissByTag(manager: FragmentManager, tag: String = DEFAULT_TAG) = dismiss(manager, tag)
    }
}
