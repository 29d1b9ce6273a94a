/*
 * Draws a text range as bold text in the given color, with a wavy line stroked under it. getSize
 * measures with the same bold paint that draw uses, so the reserved width matches the painted
 * text. It copies the font metrics unchanged, so line height is not altered. draw paints the text
 * at the baseline, then builds one path of quadratic curves across the text width and strokes it.
 */
package recorddetail

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

class WavyUnderlineSpan(
    private val color: Int,
    strokeWidth: Float,
    private val amplitude: Float,
    private val wavelength: Float,
    private val baselineOffset: Float,
) : ReplacementSpan() {
    /**
     * Created once per span, so stroke width, round caps and color are fixed for its lifetime.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        strokeCap = Paint.Cap.ROUND
        this.color = color
    }
    /**
     * Reused by every draw call and reset at its start, which avoids allocating a new path per
     * frame.
     */
    private val wavePath = Path()

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        if (fm != null) {
            val originalFontMetrics = paint.fontMetricsInt
            fm.ascent = originalFontMetrics.ascent
            fm.descent = originalFontMetrics.descent
            fm.top = originalFontMetrics.top
            fm.bottom = originalFontMetrics.bottom
            fm.leading = originalFontMetrics.leading
        }

        val spanPaint = TextPaint(paint).apply {
            typeface = Typeface.create(paint.typeface, Typeface.BOLD)
            color = this@WavyUnderlineSpan.color
        }

        return spanPaint.measureText(text, start, end).roundToInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val spanPaint = TextPaint(paint).apply {
            typeface = Typeface.create(paint.typeface, Typeface.BOLD)
            color = this@WavyUnderlineSpan.color
        }

        canvas.drawText(text, start, end, x, y.toFloat(), spanPaint)

        val textWidth = spanPaint.measureText(text, start, end)
        // A zero or negative wavelength would leave waveX unchanged or moving backwards, so the
        // loop below would never end.
        if (textWidth <= 0f || wavelength <= 0f) {
            return
        }

        // A positive baselineOffset moves the wave down from the text baseline y, because canvas y
        // grows downward.
        val waveY = y + baselineOffset
        var waveX = x
        val halfWavelength = wavelength / 2f
        var waveUp = true

        wavePath.reset()
        wavePath.moveTo(waveX, waveY)
        // Each half wavelength bends alternately above and below the underline.
        while (waveX < x + textWidth) {
            // With wavelength 8 and text 10 wide, segments end at x+4, x+8 and then x+10. The last
            // segment is clipped, so its half wave is shorter.
            val nextX = (waveX + halfWavelength).coerceAtMost(x + textWidth)
            val controlX = (waveX + nextX) / 2f
            val controlY = if (waveUp) waveY - amplitude else waveY + amplitude
            wavePath.quadTo(controlX, controlY, nextX, waveY)
            waveX = nextX
            waveUp = !waveUp
        }
        canvas.drawPath(wavePath, strokePaint)
    }
}
