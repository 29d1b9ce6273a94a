/*
 * Shows a confirmation dialog whose message, optional subtitle, primary button text and tint,
 * cancel text and result key all come from its arguments bundle. The primary button and the cancel
 * text each get a ConfirmActionClickListener built with this dialog, the request key and 0 or 1.
 * The companion's static onConfirmClick and onCancelClick forward to the private handlers. Each
 * handler posts a Bundle with RESULT_CONFIRMED true or false under that key to the parent fragment
 * manager, then dismisses.
 */
package com.lorrizo.voca.module.profile

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorrizo.voca.cn.R
import profile.ui.ConfirmActionClickListener

class ConfirmActionDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Replaces the window's default background so that only the inflated layout draws.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_confirm_action, container, false)

    override fun onStart() {
        super.onStart()
        val metrics = resources.displayMetrics
        // Width is 80% of the screen, for example 1080 px gives 864 px. The -2 height is
        // WRAP_CONTENT, so the height follows the content.
        val width = (metrics.widthPixels * 0.8f).toInt()
        dialog?.window?.setLayout(width, -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the dialog was created without arguments. A missing string
        // becomes empty through orEmpty.
        val message = requireArguments().getString(ARG_MESSAGE).orEmpty()
        val subtitle = requireArguments().getString(ARG_SUBTITLE).orEmpty()
        val primaryText = requireArguments().getString(ARG_PRIMARY_TEXT).orEmpty()
        val cancelText = requireArguments().getString(ARG_CANCEL_TEXT).orEmpty()
        // An absent color reads as 0, which is a fully transparent tint.
        val primaryColor = requireArguments().getInt(ARG_PRIMARY_COLOR)
        val requestKey = requireArguments().getString(ARG_REQUEST_KEY).orEmpty()

        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)!!
        val txtSubtitle = view.findViewById<TextView>(R.id.txtSubtitle)!!
        val btnPrimary = view.findViewById<Button>(R.id.btnPrimary)!!
        val txtCancel = view.findViewById<TextView>(R.id.txtCancel)!!

        txtMessage.text = message
        // GONE rather than INVISIBLE, so an empty subtitle takes no space.
        if (subtitle.isNotEmpty()) {
            txtSubtitle.text = subtitle
            txtSubtitle.visibility = View.VISIBLE
        } else {
            txtSubtitle.visibility = View.GONE
        }
        btnPrimary.text = primaryText
        // With empty cancel text, the text from the layout stays.
        if (cancelText.isNotEmpty()) {
            txtCancel.text = cancelText
        }
        btnPrimary.backgroundTintList = ColorStateList.valueOf(primaryColor)

        btnPrimary.setOnClickListener(ConfirmActionClickListener(this, requestKey, 0))
        txtCancel.setOnClickListener(ConfirmActionClickListener(this, requestKey, 1))

        // A back press or an outside touch dismisses without calling either handler, so no result
        // is posted.
        isCancelable = true
    }

    private fun onConfirmClick(requestKey: String, view: View) {
        // Listeners registered on the parent fragment manager under the same key receive this
        // bundle. dismissAllowingStateLoss avoids a throw if state is already saved.
        parentFragmentManager.setFragmentResult(requestKey, Bundle().apply { putBoolean(RESULT_CONFIRMED, true) })
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(requestKey: String, view: View) {
        parentFragmentManager.setFragmentResult(requestKey, Bundle().apply { putBoolean(RESULT_CONFIRMED, false) })
        dismissAllowingStateLoss()
    }

    companion object {
        const val RESULT_CONFIRMED = "confirmed"
        /**
         * A request key that callers can pass as ARG_REQUEST_KEY.
         */
        const val REQ_UNSAVED_EXIT_KEY = "avatar_unsaved_exit"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_SUBTITLE = "arg_subtitle"
        private const val ARG_PRIMARY_TEXT = "arg_primary_text"
        private const val ARG_CANCEL_TEXT = "arg_cancel_text"
        private const val ARG_PRIMARY_COLOR = "arg_primary_color"
        private const val ARG_REQUEST_KEY = "arg_request_key"

        /**
         * Static entry points let code outside the class reach the private handlers.
         */
        @JvmStatic
        fun onConfirmClick(dialog: ConfirmActionDialogFragment, requestKey: String, view: View) =
            dialog.onConfirmClick(requestKey, view)

        @JvmStatic
        fun onCancelClick(dialog: ConfirmActionDialogFragment, requestKey: String, view: View) =
            dialog.onCancelClick(requestKey, view)
    }
}
