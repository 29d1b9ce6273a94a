/*
 * Shows a speaker-style icon beside a text label and reflects a playback state through the icon's
 * image, tint and animation. setState alone decides whether the icon animator runs and records
 * that choice in animator.active. The attach hook reads that flag to resume the animation, while
 * the detach hook stops the animation without clearing the flag. A view detached while LOADING
 * therefore animates again when reattached.
 */
package com.lorrizo.voca.module.call.pronunciation

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.call.PillPlaybackState
import app.call.PronunciationIconAnimator
import app.push.PushHelper
import com.lorrizo.voca.cn.R

class PronunciationPillView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    /**
     * Exposed as internal and never given text here, so its text is set by other code in the
     * module.
     */
    internal val label = TextView(context)
    private val animator = PronunciationIconAnimator(icon)
    private val accentColor = context.getColor(R.color.pron_blue)
    private val playingColor = context.getColor(R.color.pron_playing_green)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val iconSize = resources.getDimensionPixelSize(R.dimen.dp_15)
        addView(icon, LayoutParams(iconSize, iconSize))
        addView(label, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = resources.getDimensionPixelSize(R.dimen.dp_04)
        })
        PushHelper.styleMediumText(label, accentColor)
        // Starting in IDLE also sets animator.active to false before the view is first attached.
        setState(PillPlaybackState.IDLE)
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
        // Locking disables the view and dims it to 70 percent; it leaves the icon, tint and
        // animation as they are.
        isEnabled = !locked
        alpha = if (locked) 0.7f else 1f
    }

    fun setState(state: PillPlaybackState) {
        when (state) {
            PillPlaybackState.IDLE -> {
                icon.setImageResource(R.drawable.ic_pron_speaker)
                // A null tint shows the drawable in its own colours, undoing the accent or green
                // tint that the other states apply.
                icon.imageTintList = null
            }
            PillPlaybackState.LOADING -> {
                icon.setImageResource(R.drawable.ic_pron_loading)
                icon.imageTintList = ColorStateList.valueOf(accentColor)
            }
            PillPlaybackState.PLAYING -> {
                icon.setImageResource(R.drawable.ic_pron_speaker)
                icon.imageTintList = ColorStateList.valueOf(playingColor)
            }
        }
        // Only LOADING keeps the icon animating; any other state stops it.
        val loading = state == PillPlaybackState.LOADING
        animator.active = loading
        if (loading) animator.start() else animator.stop()
    }
}
