/*
 * Shows a compact retry control made of a single centred icon, switching the icon and its size
 * between idle, recording and analyzing. setVisual resizes the icon through its existing
 * FrameLayout params and runs the animator only while analyzing. The attach and detach hooks
 * resume and stop that animation.
 */
package com.lorrizo.voca.module.call.pronunciation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.call.PronunciationIconAnimator
import app.call.PronunciationRetryState
import com.lorrizo.voca.cn.R
import common.IconTextPair

class PronunciationWordRetryView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val icon = ImageView(context)
    private val animator = PronunciationIconAnimator(icon)

    init {
        setBackgroundResource(R.drawable.bg_pron_word_retry)
        // The icon gets FrameLayout params here before setVisual runs, and the cast in setVisual
        // relies on that. The initial wrap-content size is overwritten immediately.
        addView(icon, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setVisual(PronunciationRetryState.IDLE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resume the icon animation if it was active before detaching.
        if (animator.active) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.stop()
        super.onDetachedFromWindow()
    }

    fun setLocked(locked: Boolean) {
        isEnabled = !locked
        alpha = if (locked) 0.7f else 1f
    }

    fun setVisual(visual: PronunciationRetryState) {
        val config = when (visual) {
            PronunciationRetryState.IDLE -> IconTextPair(R.drawable.ic_pron_mic, R.dimen.dp_15)
            PronunciationRetryState.RECORDING -> IconTextPair(R.drawable.ic_pron_stop_small, R.dimen.dp_09)
            PronunciationRetryState.ANALYZING -> IconTextPair(R.drawable.ic_pron_loading, R.dimen.dp_14)
        }
        icon.setImageResource(config.iconRes)
        // The pair's second value is a dimension resource here, so RECORDING shrinks the icon to
        // dp_09 while IDLE uses dp_15.
        val iconSize = resources.getDimensionPixelSize(config.valueRes)
        val params = icon.layoutParams as LayoutParams
        params.width = iconSize
        params.height = iconSize
        // Reassigning the params makes the view apply the new size.
        icon.layoutParams = params
        // Only ANALYZING keeps the icon animating; other states stop it.
        val analyzing = visual == PronunciationRetryState.ANALYZING
        animator.active = analyzing
        if (analyzing) animator.start() else animator.stop()
    }
}
