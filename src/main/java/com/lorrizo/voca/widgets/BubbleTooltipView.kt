/*
 * Draws a speech-bubble background behind the text: a filled rounded rectangle for the body, plus
 * a small triangular arrow in a top strip that is arrowHeightPx tall, pointing up. The arrow and
 * body use the same fixed colour. The top padding reserves that strip so the text sits inside the
 * body. setArrowCenterX moves the arrow horizontally; a negative value centres it, and the drawn
 * position is always clamped so the arrow stays clear of the rounded corners.
 */
package com.lorrizo.voca.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class BubbleTooltipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(BG_COLOR_HEX)
        style = Paint.Style.FILL
    }

    private val cornerRadiusPx = CORNER_RADIUS_DP * density
    private val arrowHeightPx = ARROW_HEIGHT_DP * density
    /**
     * Holds half of the arrow's base width, since the arrow is placed by its centre; at density 2
     * this is 7dp * 2 = 14px.
     */
    private val arrowHalfWidthPx = (ARROW_WIDTH_DP / 2f) * density
    private val arrowTipRadiusPx = ARROW_TIP_RADIUS_DP * density

    private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(BG_COLOR_HEX)
        style = Paint.Style.FILL
        // CornerPathEffect rounds every corner of the arrow path, the tip included, by
        // arrowTipRadiusPx.
        pathEffect = CornerPathEffect(arrowTipRadiusPx)
    }

    private val rectF = RectF()
    private val arrowPath = Path()

    /**
     * Any negative value means the arrow is centred; -1 is the initial sentinel.
     */
    private var arrowCenterX: Float = -1f

    companion object {
        private const val BG_COLOR_HEX = "#005EFF"
        private const val CORNER_RADIUS_DP = 8f
        private const val ARROW_HEIGHT_DP = 8f
        private const val ARROW_WIDTH_DP = 14f
        private const val ARROW_TIP_RADIUS_DP = 2f
        private const val TEXT_PADDING_HORIZONTAL_DP = 13.5f
        private const val TEXT_PADDING_VERTICAL_DP = 4.5f
    }

    init {
        // At density 2 this gives 27px left and right, 9 + 16 = 25px top and 9px bottom.
        setPadding(
            (TEXT_PADDING_HORIZONTAL_DP * density).toInt(),
            ((TEXT_PADDING_VERTICAL_DP * density) + arrowHeightPx).toInt(),
            (TEXT_PADDING_HORIZONTAL_DP * density).toInt(),
            (TEXT_PADDING_VERTICAL_DP * density).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // When the view has no size yet, only the text is drawn and the bubble shape is skipped.
        if (w <= 0f || h <= 0f) {
            super.onDraw(canvas)
            return
        }

        // The body starts below the arrow strip, so the arrow's tip at y = 0 is the topmost point.
        rectF.set(0f, arrowHeightPx, w, h)
        canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, bgPaint)

        val minArrowCenter = cornerRadiusPx + arrowHalfWidthPx
        val maxArrowCenter = w - cornerRadiusPx - arrowHalfWidthPx
        val centerX = if (arrowCenterX < 0f) w / 2f else arrowCenterX
        // At density 2 the minimum is 16 + 14 = 30px; a 100px-wide view gives a maximum of 56px.
        // Below 60px wide the maximum would fall under the minimum, so the arrow is pinned at
        // 30px.
        val cx = centerX.coerceIn(minArrowCenter, if (maxArrowCenter < minArrowCenter) minArrowCenter else maxArrowCenter)

        // 화살표 끝을 둥글게 깎을 만큼 삼각형을 본문 안쪽으로 늘린다
        val tipY = arrowTipRadiusPx + arrowHeightPx
        // Keeps the original slope at the deeper base: at density 2, tipY = 4 + 16 = 20px and
        // tipClip = 20 / 16 * 14 = 17.5px. The overlap with the body has the same colour, so it
        // does not show.
        val tipClip = (tipY / arrowHeightPx) * arrowHalfWidthPx
        arrowPath.reset()
        arrowPath.moveTo(cx, 0f)
        arrowPath.lineTo(cx + tipClip, tipY)
        arrowPath.lineTo(cx - tipClip, tipY)
        arrowPath.close()
        canvas.drawPath(arrowPath, arrowPaint)

        // The text is drawn last so it sits on top of the body and the arrow.
        super.onDraw(canvas)
    }

    fun setArrowCenterX(px: Float) {
        // Setting the same value again skips the redraw.
        if (arrowCenterX == px) return
        arrowCenterX = px
        invalidate()
    }
}
