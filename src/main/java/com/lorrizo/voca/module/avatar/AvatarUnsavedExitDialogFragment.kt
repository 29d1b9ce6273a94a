/*
 * Shows a confirm-or-cancel dialog for leaving the avatar editor with unsaved changes and reports
 * the choice through the parent FragmentManager's fragment result API. The text and request key
 * come from the arguments bundle under the ARG_ keys, and a missing string becomes empty. Either
 * button posts a Bundle with RESULT_CONFIRMED set to true or false under the request key, then
 * dismisses.
 */
package com.lorrizo.voca.module.avatar

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.lorrizo.voca.cn.R

class AvatarUnsavedExitDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_REQUEST_KEY = "arg_request_key"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_SUBTITLE = "arg_subtitle"
        private const val ARG_PRIMARY_TEXT = "arg_primary_text"
        private const val ARG_CANCEL_TEXT = "arg_cancel_text"

        /**
         * Public so a listener can match the request key and read the result flag.
         */
        const val REQ_UNSAVED_EXIT_KEY = "avatar_unsaved_exit"
        const val RESULT_CONFIRMED = "confirmed"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window lets the inflated layout's own background show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_avatar_unsaved_exit, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { w ->
            val width = (resources.displayMetrics.widthPixels * 0.8f).toInt()
            w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws IllegalStateException when no arguments bundle was set.
        val args = requireArguments()
        val msg = args.getString(ARG_MESSAGE).orEmpty()
        val subtitle = args.getString(ARG_SUBTITLE).orEmpty()
        val primaryText = args.getString(ARG_PRIMARY_TEXT).orEmpty()
        val cancelText = args.getString(ARG_CANCEL_TEXT).orEmpty()
        // If no key was passed, results are posted under the empty string.
        val reqKey = args.getString(ARG_REQUEST_KEY).orEmpty()

        view.findViewById<android.widget.TextView>(R.id.txtMessage).text = msg
        view.findViewById<android.widget.TextView>(R.id.txtSubtitle).text = subtitle

        view.findViewById<Button>(R.id.btnPrimary).apply {
            text = primaryText
            setOnClickListener {
                parentFragmentManager.setFragmentResult(
                    reqKey,
                    Bundle().apply { putBoolean(RESULT_CONFIRMED, true) },
                )
                // Dismisses without throwing even if the host's state has already been saved.
                dismissAllowingStateLoss()
            }
        }

        view.findViewById<android.widget.TextView>(R.id.txtCancel).apply {
            text = cancelText
            setOnClickListener {
                parentFragmentManager.setFragmentResult(
                    reqKey,
                    Bundle().apply { putBoolean(RESULT_CONFIRMED, false) },
                )
                dismissAllowingStateLoss()
            }
        }

        // A back press dismisses without posting any result, so the listener receives nothing in
        // that case.
        isCancelable = true
    }
}
