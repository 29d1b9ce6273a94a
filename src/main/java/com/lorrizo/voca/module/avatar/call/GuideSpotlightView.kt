/*
 * Draws a dimming layer over the whole view and erases one circle from it so content underneath
 * shows through. setSpotlight moves or resizes the circle, and onDraw repaints the layer and then
 * the hole.
 */
package com.lorrizo.voca.module.avatar.call

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

/**
 * 引导聚光灯：半透明全屏遮罩 + 圆形 CLEAR 打洞露出目标区域。
 */
class GuideSpotlightView(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs) {

    private val overlayPaint = Paint().apply { color = 0x99000000.toInt() }
    /**
     * CLEAR zeroes the pixels under the circle; anti-aliasing softens its edge.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private var cx = 0f
    private var cy = 0f
    /**
     * Stays 0 until setSpotlight, so the view starts fully dimmed with no hole.
     */
    private var radius = 0f

    init {
        // 软件层：让 CLEAR 只作用在本 view 的遮罩内。
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /** 更新洞心（本 view 坐标）+ 半径；相同则跳过重绘。 */
    fun setSpotlight(x: Float, y: Float, r: Float) {
        // Exact float comparison: any change in x, y or r triggers a redraw.
        if (cx == x && cy == y && radius == r) return
        cx = x
        cy = y
        radius = r
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        // The rectangle must come first for the circle to clear part of it. A radius of 0 or less
        // leaves the whole view dimmed.
        if (radius > 0f) canvas.drawCircle(cx, cy, radius, clearPaint)
    }
}
