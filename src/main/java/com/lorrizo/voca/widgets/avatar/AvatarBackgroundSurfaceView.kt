package com.lorrizo.voca.widgets.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * 虚拟形象预览的背景,用 SurfaceView 单次绘制一张位图。
 *
 * 背景是静态的(无动画),所以重绘只需在"surface 就绪 / 切背景 / 视图尺寸变化 / 地面锚点变化"时,
 * 对 [Canvas] 画一次即可 —— 不需要跟着渲染循环刷新。
 *
 * 渲染思路:
 *  1. 铺满全屏:按 max(w/w_img, h/h_img) 整体缩放,横向居中,放不下的裁边;
 *  2. 地面对齐:有 [groundAnchorY] 时,把 [groundLineRatio] 对应的竖直位置对齐 [groundAnchorY],无则居中;
 *  3. 先填 [FALLBACK_COLOR] 底色,没有可用位图时只显示底色。
 */
class AvatarBackgroundSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    /** 当前待显示的背景;由 [setBitmap] 接管,替换时回收旧位图。 */
    private var bitmap: Bitmap? = null

    /**
     * 地面锚点:预览区里地面线的绝对 y(view 坐标系,px)。
     *
     * null 表示没有锚点(退化为居中)。
     */
    private var groundAnchorY: Float? = null

    /** 地面线在背景图高度中的归一化比例。  */
    private var groundLineRatio: Float = 0f

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    private val matrix = Matrix()
    /** `surfaceCreated` 后为 true,`surfaceDestroyed` 后为 false;未就绪时不绘制。  */
    private var surfaceReady = false

    init {
        // Surface 使用 RGBA_8888 像素格式
        holder.setFormat(PixelFormat.RGBA_8888)
        holder.addCallback(this)
    }

    /**
     * 画一次。优先硬件 Canvas,拿不到时退回常规软件 Canvas。
     *
     * 绘制流程:
     *  1. 拿到 Canvas 后填 [FALLBACK_COLOR] 做底色;
     *  2. 用"铺满裁边"的方式放下 bitmap;
     *  3. [SurfaceHolder.unlockCanvasAndPost] 提交 Canvas。
     */
    private fun redraw() {
        // Before surfaceCreated, setBitmap and setGroundAnchor only store their values.
        // surfaceCreated then draws them.
        if (!surfaceReady) return
        // 硬件 Canvas 失败时退回软件 Canvas
        val canvas: Canvas = runCatching { holder.lockHardwareCanvas() }
            .getOrNull()
            ?: holder.lockCanvas()
            ?: return
        try {
            canvas.drawColor(FALLBACK_COLOR)
            // An early return still runs the finally block, so the canvas is posted showing only
            // the fallback color when there is no usable bitmap.
            val src = bitmap?.takeIf { !it.isRecycled } ?: return
            val w = canvas.width.toFloat()
            val h = canvas.height.toFloat()
            if (w <= 0f || h <= 0f) return
            // 1) 铺满画板 = 按最大比例放,再按地面锚点垂直定位
            val scale = maxOf(w / src.width.toFloat(), h / src.height.toFloat())
            val drawnW = src.width.toFloat() * scale
            val drawnH = src.height.toFloat() * scale
            val offsetX = (w - drawnW) / 2f
            val offsetY = groundAlignedOffsetY(h, drawnH, groundAnchorY, groundLineRatio)
            matrix.reset()
            matrix.setScale(scale, scale)
            matrix.postTranslate(offsetX, offsetY)
            canvas.drawBitmap(src, matrix, paint)
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
    }

    /**
     * 外部把新位图 set 进来,本视图重画后把老位图回收掉。传 null 时只画底色背景。
     */
    fun setBitmap(next: Bitmap?) {
        val old = bitmap
        bitmap = next
        redraw()
        // The old bitmap is recycled only after the new one is drawn. Passing the same instance
        // again must not recycle the bitmap on screen.
        if (old != null && old !== next) old.recycle()
    }

    /**
     * 设置"地面锚点":[anchorY] 是预览区域里地面线的绝对 y(view 坐标系,px);
     * [lineRatio] 是背景图里地面线在图高中的归一化比例(0..1)。
     *
     * 传相同值多次是空操作,不额外 redraw。
     */
    fun setGroundAnchor(anchorY: Float, lineRatio: Float) {
        // The first call always applies, because groundAnchorY starts as null.
        if (groundAnchorY != null && groundAnchorY == anchorY && groundLineRatio == lineRatio) return
        groundAnchorY = anchorY
        groundLineRatio = lineRatio
        // 未就绪前 surfaceReady 为 false,不在这里画 —— surfaceCreated 会补。
        redraw()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        redraw()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        redraw()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    companion object {
        /** 浅灰底色:位图缺失或未铺到的区域可见。 */
        private const val FALLBACK_COLOR = 0xFFF1F1F1.toInt()

        fun groundAlignedOffsetY(
            viewH: Float,
            drawnH: Float,
            anchorY: Float?,
            lineRatio: Float,
        ): Float = anchorY?.let {
            // 让背景中的地面线对齐 anchorY,并把偏移限制在 [viewH - drawnH, 0] 内,避免露出边缘
            (it - lineRatio * drawnH).coerceIn(minOf(viewH - drawnH, 0f), 0f)
        } ?: ((viewH - drawnH) / 2f)
    }
}
