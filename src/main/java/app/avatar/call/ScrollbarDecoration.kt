/*
 * Draws a fading vertical scrollbar thumb over a RecyclerView. The scroll listener sets full
 * alpha, redraws, and re-arms a delayed fade task. onDrawOver sizes the thumb from scroll range,
 * extent and offset. It paints the thumb inside the end padding at the current alpha.
 */
package app.avatar.call

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import app.avatar.UiTaskRunnable

class ScrollbarDecoration(
    val thickness: Float,
    color: Int,
    val minThumbHeight: Int,
) : RecyclerView.ItemDecoration() {
    val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    val thumbRect = RectF()
    var thumbAlpha = 0f
    var fadeAnimator: ValueAnimator? = null
    var recyclerView: RecyclerView? = null

    val fadeListener = UiTaskRunnable(6, this)
    /** Scrolling shows the thumb; it fades out a second after the last scroll. */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            fadeAnimator?.cancel()
            thumbAlpha = 1f
            recyclerView.invalidateItemDecorations()
            // Removing the pending task first keeps only one fade scheduled, so the timer restarts
            // on each scroll.
            recyclerView.removeCallbacks(fadeListener)
            recyclerView.postDelayed(fadeListener, 1000L)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is measured or drawn while the thumb is fully faded.
        if (thumbAlpha <= 0f) return
        val trackHeight = parent.height - parent.paddingTop - parent.paddingBottom
        val scrollRange = parent.computeVerticalScrollRange()
        val scrollExtent = parent.computeVerticalScrollExtent()
        val scrollOffset = parent.computeVerticalScrollOffset()
        // 滑块偏移与高度,仅在内容可滚动时计算
        val thumb = if (scrollExtent > 0 && trackHeight > 0 && scrollRange > scrollExtent) {
            // Height follows the visible fraction, with minThumbHeight as the floor and the track
            // as the cap. Extent 500, range 2000 and track 400 give 100.
            val thumbHeight = maxOf(
                minThumbHeight.toFloat(),
                scrollExtent * trackHeight.toFloat() / scrollRange,
            ).coerceAtMost(trackHeight.toFloat())
            val maxScroll = scrollRange - scrollExtent
            // The offset maps scroll progress onto the free track. An offset of 750 out of a
            // maximum of 1500, with track 400 and thumb 100, gives 150.
            val thumbOffset =
                ((scrollOffset.toFloat() * (trackHeight.toFloat() - thumbHeight)) / maxScroll.toFloat())
                    .coerceIn(0f, trackHeight.toFloat() - thumbHeight)
            Pair(thumbOffset, thumbHeight)
        } else null
        if (thumb != null) {
            val right = parent.width.toFloat() - parent.paddingEnd.toFloat()
            val thumbTop = parent.paddingTop.toFloat() + thumb.first
            val thumbBottom = thumbTop + thumb.second
            thumbRect.set(right - thickness, thumbTop, right, thumbBottom)
            // Alpha from 0 to 1 scales to the paint's 0 to 255.
            val baseAlpha = (thumbAlpha * 255f).toInt()
            thumbPaint.alpha = baseAlpha
            // Using half the thickness as the radius gives fully rounded ends.
            val radius = thickness / 2f
            c.drawRoundRect(thumbRect, radius, radius, thumbPaint)
        }
    }
}
