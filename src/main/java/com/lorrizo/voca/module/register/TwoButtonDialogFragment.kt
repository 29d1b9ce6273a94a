/*
 * Shows a two-button confirmation dialog whose texts and button backgrounds travel only in the
 * fragment arguments. show is the entry point, and onViewCreated reads everything back from the
 * arguments. A tap on either button posts a result bundle to the parent FragmentManager under the
 * caller's request key, then dismisses the dialog. The same key also serves as the fragment tag.
 * The dialog draws no window background of its own and is sized to 82% of the screen width.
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
 * 两按钮确认弹窗：大标题 + 可选小标题 + 可选正文 + 左右两个文字按钮。
 * 结果通过 [setFragmentResult] 回传 [RESULT_WHICH]（[WHICH_LEFT]=左 / [WHICH_RIGHT]=右）。
 */
class TwoButtonDialogFragment : DialogFragment() {

    companion object {
        const val RESULT_WHICH = "which"
        const val WHICH_LEFT = 0
        const val WHICH_RIGHT = 1

        private const val ARG_REQUEST_KEY = "arg_request_key"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_SUBTITLE = "arg_subtitle"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_LEFT_TEXT = "arg_left_text"
        private const val ARG_RIGHT_TEXT = "arg_right_text"
        private const val ARG_LEFT_BG = "arg_left_bg"
        private const val ARG_RIGHT_BG = "arg_right_bg"

        fun show(
            fragmentManager: FragmentManager,
            requestKey: String,
            title: String,
            subtitle: String,
            message: String,
            leftText: String,
            rightText: String,
            leftBgRes: Int,
            rightBgRes: Int,
        ) {
            // Keeping the values in arguments rather than fields lets them survive fragment
            // recreation.
            TwoButtonDialogFragment().apply {
                arguments = bundleOf(
                    ARG_REQUEST_KEY to requestKey,
                    ARG_TITLE to title,
                    ARG_SUBTITLE to subtitle,
                    ARG_MESSAGE to message,
                    ARG_LEFT_TEXT to leftText,
                    ARG_RIGHT_TEXT to rightText,
                    ARG_LEFT_BG to leftBgRes,
                    ARG_RIGHT_BG to rightBgRes,
                )
            }.show(fragmentManager, requestKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            window?.setBackgroundDrawable(ColorDrawable(0))
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(
        R.layout.dialog_two_button,
        container,
        false
    )

    override fun onStart() {
        super.onStart()
        // The width is set in onStart, once the dialog window exists. For example, a 1080 px wide
        // screen gives 1080 × 0.82 = 885.6, truncated to 885 px.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.82f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val requestKey = args.getString(ARG_REQUEST_KEY).orEmpty()

        view.findViewById<TextView>(R.id.txtTitle)!!.text = args.getString(ARG_TITLE).orEmpty()
        // The message and subtitle are hidden when null or empty, while the title is always shown,
        // even if blank.
        bindOptionalText(view.findViewById(R.id.txtMessage)!!, args.getString(ARG_MESSAGE))
        bindOptionalText(view.findViewById(R.id.txtSubtitle)!!, args.getString(ARG_SUBTITLE))

        view.findViewById<TextView>(R.id.btnLeft)!!.apply {
            text = args.getString(ARG_LEFT_TEXT).orEmpty()
            setBackgroundResource(args.getInt(ARG_LEFT_BG))
            setOnClickListener { finishWith(requestKey, WHICH_LEFT) }
        }
        view.findViewById<TextView>(R.id.btnRight)!!.apply {
            text = args.getString(ARG_RIGHT_TEXT).orEmpty()
            setBackgroundResource(args.getInt(ARG_RIGHT_BG))
            setOnClickListener { finishWith(requestKey, WHICH_RIGHT) }
        }
        // Cancelling by back press or an outside touch dismisses the dialog without posting any
        // result, so the caller receives no WHICH value in that case.
        isCancelable = true
    }

    /** null 或空字符串 → GONE，其余显示。 */
    private fun bindOptionalText(tv: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.text = text
            tv.visibility = View.VISIBLE
        }
    }

    private fun finishWith(requestKey: String, which: Int) {
        // FragmentManager keeps the bundle until a started listener for requestKey exists, then
        // delivers it once.
        parentFragmentManager.setFragmentResult(
            requestKey,
            Bundle().apply { putInt(RESULT_WHICH, which) }
        )
        // dismissAllowingStateLoss lets the dismiss go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }
}
