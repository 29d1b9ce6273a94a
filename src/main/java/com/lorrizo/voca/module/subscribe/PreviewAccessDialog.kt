/*
 * A dialog that asks for a preview code. It is 80% of the screen width, dims what is behind it and
 * can be cancelled. Confirm trims the input, shows a toast if it is empty, and otherwise switches
 * to a loading state and hands the code and the dialog to onConfirmClick. Nothing here leaves the
 * loading state, so the caller must call hideLoading or dismiss. The binding exists only between
 * onCreateDialog and onDestroyView.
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
import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.voca.databinding.DialogPreviewAccessBinding

class PreviewAccessDialog(
    private val onConfirmClick: (code: String, dialog: PreviewAccessDialog) -> Unit,
) : DialogFragment() {

    private var _binding: DialogPreviewAccessBinding? = null
    /**
     * Throws if used before onCreateDialog or after onDestroyView, so getInputCode, showLoading
     * and hideLoading only work while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * While this is true, both buttons ignore taps.
     */
    private var isLoading = false

    @SuppressLint("UseGetLayoutInflater")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        // 这里需要获取layoutInflater
        _binding = DialogPreviewAccessBinding.inflate(LayoutInflater.from(requireContext()))
        dialog.setContentView(binding.root)

        // 设置弹窗属性
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // For example, a 1080 px wide screen gives an 864 px wide dialog, with the height wrapping
        // the content.
        dialog.window?.setLayout(
            (ScreenUtils.getScreenWidth(requireContext()) * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The transparent window background lets the layout's own background show, with the
        // content behind dimmed to 0.6.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setDimAmount(0.6f)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        initView()

        return dialog
    }

    private fun initView() {
        binding.tvCancel.setOnClickListener { onCancelTapped(this, it) }
        binding.tvConfirm.setOnClickListener { onConfirmTapped(this, it) }
    }

    /**
     * Applies the same trim and empty fallback as onConfirmTapped.
     */
    fun getInputCode(): String {
        return binding.etCode.text?.toString()?.trim() ?: ""
    }

    /**
     * Disables the input and both buttons so the code cannot change while the callback's work is
     * running.
     */
    fun showLoading() {
        isLoading = true
        binding.tvConfirm.text = "Loading..."
        binding.tvConfirm.isEnabled = false
        binding.tvCancel.isEnabled = false
        binding.etCode.isEnabled = false
    }

    fun hideLoading() {
        isLoading = false
        binding.tvConfirm.text = "Confirm"
        binding.tvConfirm.isEnabled = true
        binding.tvCancel.isEnabled = true
        binding.etCode.isEnabled = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        // The forms in which app/subscribe/PreviewAccessClickListener calls this dialog.
        @JvmStatic fun onCancelTapped(dialog: PreviewAccessDialog, v: View) {
            if (!dialog.isLoading) dialog.dismiss()
        }

        @JvmStatic fun onConfirmTapped(dialog: PreviewAccessDialog, v: View) {
            if (dialog.isLoading) return

            val code = dialog.binding.etCode.text?.toString()?.trim() ?: ""
            // An input of only spaces is empty after trimming and is rejected here.
            if (code.isEmpty()) {
                CenterToast.show(dialog.requireContext(), "Please enter preview code")
                return
            }
            // Loading is switched on before the callback runs, so the callback sees the controls
            // already disabled.
            dialog.showLoading()
            dialog.onConfirmClick.invoke(code, dialog)
        }
    }
}
