/*
 * Asks the user to confirm hanging up, in a fixed-width dialog with two buttons. Each button
 * closes the dialog first and then runs the callback the caller has set. The view binding is
 * created in onCreateDialog and cleared in onDestroyView. The callbacks are plain properties, so a
 * recreated instance has none until they are set again.
 */
package com.lorrizo.voca.module.call

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.DialogCallExitConfirmBinding

/**
 * 挂断确认弹窗。
 *
 * 点击「继续通话」→ 关闭弹窗并回调 [onContinue]。
 * 点击「退出」→ 关闭弹窗并回调 [onQuit]。
 *
 * 不可取消、点击外部不关闭；用户必须二选一。
 */
class CallExitConfirmDialogFragment : DialogFragment() {

    var onContinue: (() -> Unit)? = null
    var onQuit: (() -> Unit)? = null

    private var _binding: DialogCallExitConfirmBinding? = null
    /**
     * Throws if read while _binding is null, that is, before onCreateDialog or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * 使用裸 Dialog：固定宽度、透明背景、背景遮罩。
     */
    @SuppressLint("UseGetLayoutInflater")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built directly instead of through super, so all of its window setup
        // happens here.
        val dialog = Dialog(requireContext())
        _binding = DialogCallExitConfirmBinding.inflate(LayoutInflater.from(requireContext()))
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.window?.apply {
            // Width comes from the dp_288 dimension, and height wraps the content.
            setLayout(resources.getDimensionPixelSize(R.dimen.dp_288), ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(SCRIM_ALPHA)
            // FLAG_DIM_BEHIND is what makes the window manager apply the 0.66 dim amount.
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        binding.btnExitContinue.setOnClickListener {
            // dismissAllowingStateLoss closes the dialog even after state has been saved, and the
            // callback runs once the dismissal has been requested.
            dismissAllowingStateLoss()
            onContinue?.invoke()
        }
        binding.btnExitQuit.setOnClickListener {
            dismissAllowingStateLoss()
            onQuit?.invoke()
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val TAG = "CallExitConfirmDialog"

        /** 背景遮罩透明度（0~1）。 */
        private const val SCRIM_ALPHA = 0.66f
    }
}
