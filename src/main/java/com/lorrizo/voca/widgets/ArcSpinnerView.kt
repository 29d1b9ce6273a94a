/*
 * Loading indicator: a white arc of a quarter turn that spins around the centre while the view is
 * visible and attached.
 */
package com.lorrizo.voca.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A repeating animator sweeps angle from 0 to 360 every 900 ms, invalidating on each frame, and
 * onDraw uses that angle as the arc's start. Attach and visibility changes go through
 * updateAnimation, and detach cancels directly, so the animator runs only while the view is
 * attached and shown.
 */
class ArcSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val oval = RectF()
    private var angle = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidate()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    private fun updateAnimation() {
        if (isAttachedToWindow && isShown) {
            // Starting only when not already started keeps repeated visibility callbacks from
            // jumping the arc back to 0.
            if (!animator.isStarted) animator.start()
        } else {
            animator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by the full stroke width keeps the round-capped stroke inside the bounds: at
        // density 2 the stroke is 6 px, so a 48 px view draws on a 36 px oval.
        val inset = paint.strokeWidth
        oval.set(inset, inset, width - inset, height - inset)
        // Canvas angle 0 points right, so subtracting 90 makes angle 0 start the quarter arc at
        // the top.
        canvas.drawArc(oval, angle - 90f, 90f, false, paint)
    }
}
