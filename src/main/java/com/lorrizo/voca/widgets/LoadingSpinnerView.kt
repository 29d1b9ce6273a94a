/*
 * Draws an eight-bar radial loading spinner whose brightest bar steps around the circle. A
 * ValueAnimator advances currentIndex and invalidates, onDraw derives each bar's alpha from its
 * distance to that index, and onSizeChanged precomputes the centre and bar sizes. The animation
 * runs only while the view is attached.
 */
package com.lorrizo.voca.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 8 条长方形以中心为轴 0/45/.../315° 均匀放射，
 * 每条 alpha 由当前高光位置决定：高光条 = 1.0，向顺时针方向递减到最暗约 0.34，
 * 再继续一条立即到最亮 1.0，循环往复。
 * 视觉效果 = 单个亮点沿 8 条放射线依次移动，拖着一段渐变尾巴。
 */
class LoadingSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    private var currentIndex = 0

    private var drawCx = 0f
    private var drawCy = 0f
    private var barWidth = 0f
    private var barHeight = 0f
    private var radius = 0f

    /**
     * Counts from 0 to 8 over 800 ms, so each index is held for about 100 ms, and the final value
     * 8 wraps to 0 through the modulo.
     */
    private val animator = ValueAnimator.ofInt(0, BAR_COUNT).apply {
        duration = 800
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { animation ->
            currentIndex = (animation.animatedValue as Int) % BAR_COUNT
            invalidate()
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(drawCx, drawCy)
        // 每条 alpha 由当前高光位置决定：高光条 1.0，向顺时针方向递减到约 0.34，
        // 然后继续一条立即跳回 1.0，形成连续流动的尾巴。
        for (i in 0 until BAR_COUNT) {
            // Counts how many steps bar i lies past the highlight, and adding BAR_COUNT keeps the
            // difference non-negative before the modulo.
            val j = ((i - currentIndex) + BAR_COUNT) % BAR_COUNT
            // For example, j = 0 gives 1.0 (alpha 255), and j = 7 gives 1 - 0.75 * 7 / 8 = 0.34375
            // (alpha 87).
            val alphaFactor = 1f - 0.75f * j / (BAR_COUNT)
            paint.alpha = (alphaFactor * 255).toInt().coerceIn(40, 255)
            canvas.save()
            canvas.rotate(45f * i)
            // Moves the bar outward by radius along its rotated axis, so bar 0 sits straight above
            // the centre.
            canvas.translate(0f, -radius)
            canvas.drawRoundRect(
                -barWidth / 2f, -barHeight / 2f, barWidth / 2f, barHeight / 2f,
                barWidth / 2f, barWidth / 2f,  // 全圆角（left/right radius = barWidth/2）
                paint,
            )
            canvas.restore()
        }
        canvas.restore()
    }

    /**
     * For example, a 100 x 100 view with no padding gets bars 10 wide and 28 tall, centred 32 from
     * the middle. Their outer ends reach 46, inside the 50-pixel half size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val pw = w - paddingLeft - paddingRight
        val ph = h - paddingTop - paddingBottom
        val minSize = minOf(pw, ph).toFloat()
        barWidth = minSize * 0.10f
        barHeight = minSize * 0.28f
        radius = minSize * 0.32f
        drawCx = paddingLeft + pw / 2f
        drawCy = paddingTop + ph / 2f
    }

    companion object {
        private const val BAR_COUNT = 8
    }
}
