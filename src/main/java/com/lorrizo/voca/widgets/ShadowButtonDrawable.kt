/*
 * Button background: a rounded body in fillColor with a rounded shadow of shadowColor showing
 * shadowOffsetPx below it. The shadow is blurred by shadowRadiusPx where the canvas supports it.
 */
package com.lorrizo.voca.widgets

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class ShadowButtonDrawable(
    fillColor: Int,
    private val cornerRadiusPx: Float,
    shadowRadiusPx: Float,
    shadowColor: Int,
    private val shadowOffsetPx: Float,
) : Drawable() {

    private val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fillColor }
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shadowColor
        if (shadowRadiusPx > 0f) maskFilter = BlurMaskFilter(shadowRadiusPx, BlurMaskFilter.Blur.NORMAL)
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        val b = bounds
        rect.set(b.left.toFloat(), b.top + shadowOffsetPx, b.right.toFloat(), b.bottom.toFloat())
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, shadowPaint)
        rect.set(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom - shadowOffsetPx)
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, bodyPaint)
    }

    override fun setAlpha(alpha: Int) {
        bodyPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        bodyPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
