/*
 * Asks whether to save before leaving. The caller passes a request key in the arguments; each
 * button posts a bundle with RESULT_SAVE true or false under that key to parentFragmentManager and
 * dismisses, so the host's fragment-result listener decides what follows. The dialog has no title,
 * a transparent window and a width set on start.
 */
package com.lorrizo.voca.module.conversation

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.lorrizo.voca.cn.R

/**
 * 未保存退出确认弹窗。
 */
class UnsavedChangesDialogFragment : DialogFragment() {

    private fun setResultAndDismiss(requestKey: String, save: Boolean) {
        // The listener registered for this key receives the bundle; dismissing with state loss
        // allowed lets the dialog close even after state is saved.
        parentFragmentManager.setFragmentResult(requestKey, bundleOf(RESULT_SAVE to save))
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 无标题样式的对话框
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 让 Dialog 背景透明
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_unsaved_changes, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Width is 77% of the screen, for example 1080 px gives 831 px; height wraps the content.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.77f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing key yields an empty string, and the result is then posted under that empty
        // key.
        val requestKey = requireArguments().getString(ARG_REQUEST_KEY).orEmpty()

        // 保存并退出
        view.findViewById<View>(R.id.btnSave)!!.setOnClickListener {
            setResultAndDismiss(requestKey, true)
        }

        // 仅退出
        view.findViewById<View>(R.id.btnDiscard)!!.setOnClickListener {
            setResultAndDismiss(requestKey, false)
        }

        // 允许点击外部关闭
        isCancelable = true
    }

    companion object {
        private const val ARG_REQUEST_KEY = "arg_request_key"
        const val RESULT_SAVE = "unsaved_result_save"
    }
}
