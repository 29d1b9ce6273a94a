/*
 * A dialog with a change button and a cancel button, where confirming sends true and cancelling
 * sends false as one boolean result. onConfirmClick and onCancelClick are the static entry points
 * that send that answer. Each of them delivers the result to the parent fragment manager and then
 * dismisses the dialog. Closing the dialog with back or an outside tap sends no result at all.
 */
package com.lorrizo.voca.module.profile

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.lorrizo.voca.cn.R
import profile.ui.LevelChangeClickListener

/**
 * 修改目标等级的确认弹窗，结果通过 REQUEST_KEY 回传给宿主。
 */
class LevelChangeDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Colour 0 is fully transparent, so only the inflated layout's own background shows.
            window?.setBackgroundDrawable(ColorDrawable(0))
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_level_change, container, false)

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives 1080 × 0.77 = 831.6, which toInt turns into 831
        // px. The height wraps the content.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * DIALOG_WIDTH_RATIO).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cancelling this way does not call setResult, so the host gets nothing rather than false.
        isCancelable = true
        view.findViewById<View>(R.id.btnChange)!!.setOnClickListener(LevelChangeClickListener(this, 0))
        view.findViewById<View>(R.id.txtCancel)!!.setOnClickListener(LevelChangeClickListener(this, 1))
    }

    private fun setResult(confirmed: Boolean) {
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(RESULT_CONFIRMED to confirmed)
        )
        // The dialog is allowed to be dismissed after the host's state is saved, without throwing.
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "LevelChangeDialog"

        /** fragment 与 host 之间的 result key。*/
        const val REQUEST_KEY = "level_change_request"

        /**
         * The bundle key under which the host reads the boolean answer.
         */
        const val RESULT_CONFIRMED = "confirmed"

        private const val DIALOG_WIDTH_RATIO = 0.77f

        @JvmStatic fun onConfirmClick(dialog: LevelChangeDialog, view: View) = dialog.setResult(true)

        @JvmStatic fun onCancelClick(dialog: LevelChangeDialog, view: View) = dialog.setResult(false)
    }
}
