/*
 * Draws its text normally and then a filled bar in backgroundColor under the glyphs, as wide as
 * the measured text. The bar starts paddingTop below the font descent and is paddingBottom tall.
 * getSize enlarges descent and bottom so layout reserves room for the bar. draw changes the shared
 * Paint temporarily and restores it afterwards.
 */
package profile.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class PaddedBackgroundSpan(
    private val backgroundColor: Int,
    private val paddingTop: Float,
    private val paddingBottom: Float
) : ReplacementSpan() {
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The text is drawn first, so the bar is painted over anything it overlaps.
        canvas.drawText(text, start, end, x, y.toFloat(), paint)

        val originalColor = paint.color
        val originalStyle = paint.style
        val originalStrokeWidth = paint.strokeWidth

        paint.color = backgroundColor
        paint.style = Paint.Style.FILL

        // Bar below the text's descent, offset by paddingTop and paddingBottom high
        val textMetrics = paint.fontMetricsInt
        val textWidth = paint.measureText(text, start, end)

        val left = x
        val right = x + textWidth
        // For example, y=40, descent=8 and paddingTop=2 give a top of 50, and paddingBottom=4
        // gives a bottom of 54.
        val topRect = y + textMetrics.descent + paddingTop
        val bottomRect = topRect + paddingBottom


        canvas.drawRect(
            left,
            topRect,
            right,
            bottomRect,
            paint
        )

        // The Paint is reused by the layout for later text, so the original color, style and
        // stroke width are put back.
        paint.color = originalColor
        paint.style = originalStyle
        paint.strokeWidth = originalStrokeWidth
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (fm != null) {
            val originalFm = paint.fontMetricsInt
            fm.top = originalFm.top
            fm.ascent = originalFm.ascent
            // The padding sum is truncated by toInt, so 2.5 plus 1.0 adds 3 pixels, not 4.
            fm.descent = originalFm.descent + (paddingTop + paddingBottom).toInt()
            fm.bottom = originalFm.bottom + (paddingTop + paddingBottom).toInt()
        }
        return (paint.measureText(text, start, end)).toInt()
    }
}
