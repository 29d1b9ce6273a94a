/*
 * Asks the user to agree before the app requests a device permission (the microphone by
 * default). Either button closes the dialog and posts the fragment result requestKey with
 * "record_consent_agreed" true or false; the host requests the system permission on true.
 */
package com.lorrizo.voca.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrizo.voca.cn.R

class RecordConsentDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_record_consent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val requestKey = args.getString(ARG_REQUEST_KEY) ?: REQUEST_KEY
        view.findViewById<TextView>(R.id.txtConsentTitle).setText(args.getInt(ARG_TITLE))
        view.findViewById<TextView>(R.id.txtConsentDesc).setText(args.getInt(ARG_DESC))
        view.findViewById<View>(R.id.btnConsentAgree).setOnClickListener { onAgreeClick(this, requestKey, it) }
        view.findViewById<View>(R.id.btnConsentDisagree).setOnClickListener { onDisagreeClick(this, it) }
    }

    companion object {
        private const val TAG = "RecordConsentDialogFragment"
        private const val REQUEST_KEY = "record_consent_request"
        private const val KEY_AGREED = "record_consent_agreed"
        private const val ARG_REQUEST_KEY = "request_key"
        private const val ARG_TITLE = "title_res"
        private const val ARG_DESC = "desc_res"

        /** Shows the dialog unless one is showing already. */
        fun show(
            fm: FragmentManager,
            requestKey: String = REQUEST_KEY,
            titleRes: Int = R.string.record_consent_title,
            descRes: Int = R.string.record_consent_desc,
        ) {
            if (fm.findFragmentByTag(TAG) != null || fm.isStateSaved) return
            RecordConsentDialogFragment().apply {
                arguments = bundleOf(ARG_REQUEST_KEY to requestKey, ARG_TITLE to titleRes, ARG_DESC to descRes)
            }.show(fm, TAG)
        }

        @JvmStatic
        fun onAgreeClick(fragment: RecordConsentDialogFragment, requestKey: String, view: View) {
            fragment.parentFragmentManager.setFragmentResult(requestKey, bundleOf(KEY_AGREED to true))
            fragment.dismissAllowingStateLoss()
        }

        @JvmStatic
        fun onDisagreeClick(fragment: RecordConsentDialogFragment, view: View) {
            val requestKey = fragment.arguments?.getString(ARG_REQUEST_KEY) ?: REQUEST_KEY
            fragment.parentFragmentManager.setFragmentResult(requestKey, bundleOf(KEY_AGREED to false))
            fragment.dismissAllowingStateLoss()
        }
    }
}
