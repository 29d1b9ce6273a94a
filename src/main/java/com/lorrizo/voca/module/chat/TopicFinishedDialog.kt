/*
 * Bottom sheet that celebrates a finished topic and hands control back to the host activity. When
 * the view is created it wires the continue button and starts the fireworks: three views pop in
 * one after another, then each loops a shrink-and-restore twinkle until the view is destroyed. The
 * continue button and a released back key both go through continueToSummary, which notifies the
 * host only once until allowContinueAgain clears the flag. The sheet cannot be cancelled or
 * dismissed by tapping outside.
 */
package com.lorrizo.voca.module.chat

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.DialogTopicFinishedBinding
import app.topic.TopicFinishedListener

/**
 * 主题完成弹窗：顶部烟花动画 + 继续按钮,点继续(或返回键)通知宿主 Activity。
 */
class TopicFinishedDialog : BottomSheetDialogFragment() {

    private var _binding: DialogTopicFinishedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * One-shot guard for the continue callback.
     */
    private var isContinued = false

    /**
     * Looked up on each use. It is null when the fragment is not attached or the host does not
     * implement the listener, and then continuing notifies no one.
     */
    private val topicFinishedListener: TopicFinishedListener?
        get() = activity as? TopicFinishedListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        isCancelable = false
        _binding = DialogTopicFinishedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.btnFinishContinue.setOnClickListener { onContinueClicked(this, it) }
        playFireworkSequence()
    }

    /**
     * 三朵烟花依次延迟弹出，弹出后各自循环闪烁。
     */
    private fun playFireworkSequence() {
        // Delays of 0, 160 and 320 ms stagger the pop-ins, so the third ends at 320 + 420 = 740
        // ms. The overshoot briefly scales each view past 1 before it settles.
        listOf(
            binding.viewTopFirework to 0L,
            binding.viewTopFirework2 to 160L,
            binding.viewTopFirework3 to 320L,
        ).forEach { (v, delay) ->
            v.alpha = 0f
            v.scaleX = 0.3f
            v.scaleY = 0.3f
            v.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay(delay)
                .setDuration(420L)
                .setInterpolator(OvershootInterpolator(2.4f))
                .withEndAction { twinkle(v) }
                .start()
        }
    }

    private fun twinkle(v: View) {
        // The loop ends once the view is destroyed, because each step checks the binding before
        // animating again.
        if (_binding == null) return
        // The start delay is reset to 0 because the view's animator keeps the last one set.
        // Without the reset the third firework would pause 320 ms before every cycle. One cycle
        // lasts 520 + 520 = 1040 ms.
        v.animate()
            .alpha(0.55f).scaleX(0.8f).scaleY(0.8f)
            .setStartDelay(0L)
            .setDuration(520L)
            .withEndAction {
                if (_binding == null) return@withEndAction
                v.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(520L)
                    .withEndAction { twinkle(v) }
                    .start()
            }
            .start()
    }

    /**
     * 重置继续标记，允许再次触发继续回调。
     */
    fun allowContinueAgain() {
        isContinued = false
    }

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 点外部不关闭；返回键抬起时等同点击继续
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                continueToSummary()
                true
            } else {
                false
            }
        }
        return dialog
    }

    private fun continueToSummary() {
        if (isContinued) return
        // The flag is set before the callback, so a back press and a button tap in quick
        // succession notify only once.
        isContinued = true
        topicFinishedListener?.onTopicFinishedContinue()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super; this also stops each twinkle loop at its next step.
        _binding = null
    }

    companion object {
        const val TAG = "TopicFinishedDialog"

        /** Continue button of the sheet. */
        @JvmStatic fun onContinueClicked(dialog: TopicFinishedDialog, view: View) = dialog.continueToSummary()

        /** One twinkle cycle of a firework that has popped up. */
        @JvmStatic fun twinkleFirework(dialog: TopicFinishedDialog, view: AppCompatImageView) = dialog.twinkle(view)
    }
}
