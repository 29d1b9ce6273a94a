/*
 * Shows a one-button message dialog with a title and an optional message, both taken from the
 * arguments that show() stores. The view is filled in onViewCreated, and onStart sizes the window
 * once the dialog is up; tapping the button, pressing back or touching outside all dismiss it.
 */
package com.lorrizo.voca.module.register

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrizo.voca.cn.R

class InfoDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog that uses it.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A transparent window background lets the inflated layout draw its own background instead
        // of the default frame.
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_info, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart has shown the dialog; on a 1080-pixel-wide screen the
        // width is 1080 × 0.75 = 810 pixels, and the height follows the content.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * DIALOG_WIDTH_RATIO).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.txtTitle)!!.text = requireArguments().getString(ARG_TITLE).orEmpty()
        val message = requireArguments().getString(ARG_MESSAGE).orEmpty()
        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)!!
        // A null or empty message leaves the message view GONE, so it takes no space under the
        // title.
        if (message.isNotEmpty()) {
            txtMessage.text = message
            txtMessage.visibility = View.VISIBLE
        } else {
            txtMessage.visibility = View.GONE
        }
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the tap arrives
        // after the activity has saved its state.
        view.findViewById<Button>(R.id.btnPrimary)!!.setOnClickListener { dismissAllowingStateLoss() }
        isCancelable = true
    }

    companion object {
        private const val DIALOG_WIDTH_RATIO = 0.75f
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"

        fun show(manager: FragmentManager, title: String, message: String?) {
            InfoDialogFragment().apply {
                arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message)
            }.show(manager, "InfoDialogFragment")
        }
    }
}
