/*
 * Builds its own Dialog around an inflated binding, sized to 78% of the screen width, with a
 * transparent background and a 0.6 dim behind it. Both buttons go through the companion handlers,
 * which ignore the click while isRequesting is true. The owner supplies the action by setting
 * onStillCancel. The binding exists only between onCreateDialog and onDestroyView.
 */
package com.lorrizo.voca.module.subscribe

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.lorrizo.voca.databinding.DialogAutoRenewCancelBinding

/**
 * 自动续费取消的二次确认 Dialog：「我再想想」关闭弹窗，「继续取消」交给 [onStillCancel] 处理。
 * 请求中（[setRequesting]）按钮不响应，弹窗不可关闭。
 */
class AutoRenewCancelDialog : DialogFragment() {

    var onStillCancel: ((dialog: AutoRenewCancelDialog) -> Unit)? = null

    private var _binding: DialogAutoRenewCancelBinding? = null
    /**
     * Throws if used before onCreateDialog or after onDestroyView.
     */
    private val binding get() = _binding!!

    @SuppressLint("UseGetLayoutInflater")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        _binding = DialogAutoRenewCancelBinding.inflate(LayoutInflater.from(requireContext()))
        dialog.setContentView(binding.root)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // On a screen 1080 px wide, the dialog is 842 px wide (842.4 truncated).
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.78f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setDimAmount(0.6f)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        binding.btnThinkAgain.setOnClickListener { onThinkAgainClicked(this, it) }
        binding.btnStillCancel.setOnClickListener { onStillCancelClicked(this, it) }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding means the inflated views are not held after the view is destroyed.
        _binding = null
    }

    private var isRequesting: Boolean = false
    /**
     * Before the dialog exists, dialog is null, so only the flag is stored and onCreateDialog
     * still makes the dialog cancellable.
     */
    fun setRequesting(requesting: Boolean) {
        isRequesting = requesting
        dialog?.setCancelable(!requesting)
        dialog?.setCanceledOnTouchOutside(!requesting)
    }

    companion object {
        const val TAG = "AutoRenewCancelDialog"

        // The forms in which app/subscribe/AutoRenewCancelClickListener calls this dialog.
        @JvmStatic fun onThinkAgainClicked(dialog: AutoRenewCancelDialog, v: View) {
            if (!dialog.isRequesting) dialog.dismiss()
        }

        @JvmStatic fun onStillCancelClicked(dialog: AutoRenewCancelDialog, v: View) {
            // The dialog is passed to the callback so the handler can call setRequesting and
            // dismiss it.
            if (!dialog.isRequesting) dialog.onStillCancel?.invoke(dialog)
        }
    }
}
