/*
 * Displays a retry control as an icon and a white label on a fixed background, switching both
 * between idle, recording and analyzing looks. setVisual maps each state to an IconTextPair of
 * drawable and string resources and turns the icon animator on only while analyzing.
 * animator.active carries that choice across detach and reattach. The detach hook stops the
 * animation and the attach hook restarts it.
 */
package com.lorrizo.voca.module.call.pronunciation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.call.PronunciationIconAnimator
import app.call.PronunciationRetryState
import app.push.PushHelper
import com.lorrizo.voca.cn.R
import common.IconTextPair

class PronunciationRetryView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val label = TextView(context)
    private val animator = PronunciationIconAnimator(icon)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.bg_pron_retry)

        val iconSize = resources.getDimensionPixelSize(R.dimen.dp_15)
        addView(icon, LayoutParams(iconSize, iconSize))
        addView(label, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = resources.getDimensionPixelSize(R.dimen.dp_05)
        })
        PushHelper.styleMediumText(label, context.getColor(android.R.color.white))
        // Applies the IDLE look at construction, so the label has text and animator.active is
        // false before the view is first attached.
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
        // Locking disables the view and shows it at 70 percent opacity, independent of the current
        // visual.
        alpha = if (locked) 0.7f else 1f
    }

    fun setVisual(visual: PronunciationRetryState) {
        val config = when (visual) {
            PronunciationRetryState.IDLE -> IconTextPair(R.drawable.ic_pron_mic, R.string.pron_retry)
            PronunciationRetryState.RECORDING -> IconTextPair(R.drawable.ic_pron_stop, R.string.pron_recording)
            PronunciationRetryState.ANALYZING -> IconTextPair(R.drawable.ic_pron_loading, R.string.pron_analyzing)
        }
        icon.setImageResource(config.iconRes)
        // Here valueRes is read as a string resource, whereas the word-level retry view uses the
        // same pair to carry a dimension.
        label.setText(config.valueRes)
        // Only ANALYZING keeps the icon animating; IDLE/RECORDING stop it.
        val analyzing = visual == PronunciationRetryState.ANALYZING
        animator.active = analyzing
        if (analyzing) animator.start() else animator.stop()
    }
}
