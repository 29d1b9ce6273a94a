/*
 * Confirmation dialog for deleting vocabulary or phrases, with title and message picked by
 * isPhrase and the item count formatted into the message. The delete button gets a ClickDispatcher
 * built with this dialog, the request key and kind 1. onConfirmDeleteClicked takes the same dialog
 * and key, posts RESULT_CONFIRMED = true under that key to the parent fragment manager and
 * dismisses. Cancel and back only dismiss, with no result sent.
 */
package com.lorrizo.voca.module.word

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.startup.ClickDispatcher
import com.lorrizo.voca.cn.R

class DeleteWordDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_delete_word, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen, so 1080 px gives 864 px.
        val width = (resources.displayMetrics.widthPixels * 0.80f).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Count defaults to 0 and fills the message's format argument; a count of 3 is formatted
        // as 3.
        val count = requireArguments().getInt(ARG_COUNT, 0)
        val requestKey = requireArguments().getString(ARG_REQUEST_KEY).orEmpty()
        val isPhrase = requireArguments().getBoolean(ARG_IS_PHRASE, false)

        view.findViewById<TextView>(R.id.txtTitle)!!.setText(
            if (isPhrase) R.string.delete_phrase_title else R.string.delete_vocab_title
        )
        view.findViewById<TextView>(R.id.txtMessage)!!.text = getString(
            if (isPhrase) R.string.delete_phrase_confirm else R.string.delete_vocab_confirm,
            count
        )

        view.findViewById<View>(R.id.btnDelete)!!.setOnClickListener(ClickDispatcher(this, requestKey, 1))
        view.findViewById<View>(R.id.btnCancel)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Back and outside touches dismiss like cancel, with no fragment result posted.
        isCancelable = true
    }

    companion object {
        const val RESULT_CONFIRMED = "confirmed"

        private const val ARG_COUNT = "arg_count"
        private const val ARG_REQUEST_KEY = "arg_request_key"
        private const val ARG_IS_PHRASE = "arg_is_phrase"

        @JvmStatic
        fun onConfirmDeleteClicked(dialog: DeleteWordDialogFragment, requestKey: String, v: View) {
            // Only a listener registered on the fragment manager that showed this dialog, under
            // this same request key, receives the bundle.
            dialog.parentFragmentManager.setFragmentResult(requestKey, bundleOf(RESULT_CONFIRMED to true))
            // Allowing state loss keeps the dismiss from throwing if the host has already saved
            // its state.
            dialog.dismissAllowingStateLoss()
        }
    }
}
