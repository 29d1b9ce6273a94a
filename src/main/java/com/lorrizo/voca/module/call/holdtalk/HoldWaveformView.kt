/*
 * Draws a row of 28 rounded bars centered in the view, whose heights follow the last volume set
 * and which switch to the cancel color on request. WaveformFrameCallback drives the motion: on
 * each Choreographer frame it calls stepFrame, which retargets the bars and eases their heights,
 * then invalidates the view and reposts itself until isAnimating is false. setVolume only stores a
 * clamped level for the next retarget. reset and detaching from the window stop the loop, and
 * reset also returns all bars to the resting baseline.
 */
package com.lorrizo.voca.module.call.holdtalk

import android.content.Context
import android.graphics.Canvas
import android.view.Choreographer
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lorrizo.voca.`R$styleable` as styleable
import com.lorrizo.voca.cn.R

// ============================================================
// 长按说话波形条：按音量绘制一排圆角竖条，取消态变色，松手归位。
// ============================================================
internal class HoldWaveformView(
    context: Context, attrs: AttributeSet?,
) : View(context, attrs) {

    private val dp = resources.displayMetrics.density

    private val idleColor: Int
    private val cancelColor: Int
    private val barWidth: Float
    private val barGap: Float

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Attributes are read by position in quadIds: index 3 gives the idle color, 2 the cancel
        // color, 1 the bar width and 0 the gap, each with a fallback default.
        val a = context.obtainStyledAttributes(attrs, styleable.quadIds)
        try {
            idleColor = a.getColor(3, context.getColor(R.color.hold_hint_gray))
            cancelColor = a.getColor(2, context.getColor(R.color.hold_cancel_red))
            barWidth = a.getDimension(1, 3f * dp)
            val gap = a.getDimension(0, 4f * dp)
            barGap = gap
        } finally {
            a.recycle()
        }
        paint.color = idleColor
    }

    /**
     * Declared after init so that barWidth is already assigned; a radius of half the width makes
     * each bar's ends fully round.
     */
    private val barRadius = barWidth / 2f
    private val minBarHeight = 5f * dp

    private var volume = 0f
    /** 当前各条高度（0~1） */
    private val heights = FloatArray(BAR_COUNT) { BASE }
    /** 各条目标高度（0~1） */
    private val targetHeights = FloatArray(BAR_COUNT) { BASE }
    private var fillStartTime = 0f
    private val updateTimes = LongArray(BAR_COUNT)

    internal var isAnimating = false
    internal val frameUpdater = WaveformFrameCallback(this)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With the default 3 dp bars and 4 dp gaps this is 28×3 + 27×4 = 192 dp wide, and the
        // height is 24 dp.
        val desiredWidth = ((BAR_COUNT * barWidth) + ((BAR_COUNT - 1) * barGap)).toInt()
        val desiredHeight = (24f * dp).toInt()
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec),
        )
    }

    fun setVolume(volume: Float) {
        this.volume = volume.coerceIn(0f, 1f)
    }

    fun setCancelState(cancel: Boolean) {
        paint.color = if (cancel) cancelColor else idleColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        val maxHeight = height / 2f
        val contentWidth = BAR_COUNT * barWidth + (BAR_COUNT - 1) * barGap
        var left = (width - contentWidth) / 2f
        for (i in 0 until BAR_COUNT) {
            // A height of 1 spans the full view because the bar extends barHeight above and below
            // the center; the resting 0.06 on a 48 px view gives 1.44 px, which is raised to the 5
            // dp minimum.
            val barHeight = (maxHeight * heights[i]).coerceAtLeast(minBarHeight)
            val top = centerY - barHeight
            val bottom = centerY + barHeight
            val right = left + barWidth
            canvas.drawRoundRect(left, top, right, bottom, barRadius, barRadius, paint)
            left += barWidth + barGap
        }
    }

    /** Gives each bar a new target around the volume every 120 ms and eases the bars toward them. */
    internal fun stepFrame(nowMs: Long) {
        for (i in 0 until BAR_COUNT) {
            // updateTimes start at 0, so the first frame retargets every bar at once.
            if (nowMs - updateTimes[i] >= 120) {
                updateTimes[i] = nowMs
                // A volume of 0.5 gives a target between 0.26 and 0.56, while silence keeps the
                // bars at BASE.
                targetHeights[i] = (BASE + volume * (0.4f + 0.6f * Math.random().toFloat())).coerceAtMost(1f)
            }
            // Each frame closes 30% of the remaining gap, so a bar at 0.06 heading for 0.56 moves
            // to 0.21 on the first frame.
            heights[i] += (targetHeights[i] - heights[i]) * 0.3f
        }
    }

    override fun onDetachedFromWindow() {
        isAnimating = false
        super.onDetachedFromWindow()
    }

    /** 归位：高度全回落到静止基线 */
    fun reset() {
        isAnimating = false
        volume = 0f
        fillStartTime = 0f
        for (i in 0 until BAR_COUNT) { heights[i] = BASE; targetHeights[i] = BASE }
        invalidate()
    }

    companion object {
        private const val BAR_COUNT = 28
        private const val BASE = 0.06f
    }
}

/** Animates the bars frame by frame while the view's isAnimating is set. */
internal class WaveformFrameCallback(private val view: HoldWaveformView) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        // Returning without reposting ends the loop once isAnimating is cleared.
        if (!view.isAnimating) return
        view.stepFrame(frameTimeNanos / 1_000_000)
        view.invalidate()
        Choreographer.getInstance().postFrameCallback(this)
    }
}
