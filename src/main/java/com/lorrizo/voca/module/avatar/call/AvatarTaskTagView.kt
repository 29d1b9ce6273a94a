/*
 * Draws a horizontal tag in two layers: first a white rounded background, then a fill anchored at
 * the left whose width is the progress fraction of the view width. The fill is clipped to the same
 * rounded outline, and its color depends on whether progress is complete. setProgress clamps its
 * input and redraws only when the value changes. The inflated close button forwards its clicks to
 * onCloseClick.
 */
package com.lorrizo.voca.module.avatar.call

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lorrizo.voca.cn.R

/**
 * Pill-shaped tag with a label and a close button. The background fills
 * from the left according to the progress.
 */
class AvatarTaskTagView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.white)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val fillColor = context.getColor(R.color.avatar_task_tag_fill)
    private val partialFillColor = context.getColor(R.color.avatar_task_tag_fill_partial)
    private val cornerRadius = 10f * resources.displayMetrics.density
    private val rect = RectF()
    private val outlinePath = Path()
    private val progressPath = Path()
    /**
     * Progress is kept within 0 to 1 by setProgress; it starts at 1, so a new tag is fully filled
     * with fillColor.
     */
    private var progress = 1f

    private val labelView: TextView
    private val closeButton: View

    var onCloseClick: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // LinearLayout would otherwise skip onDraw, and the background and fill would not appear.
        setWillNotDraw(false)
        val density = resources.displayMetrics.density
        // The start padding is 12dp and the end padding 5dp; at density 3 that is 36px and 15px.
        val paddingStart = (12 * density).toInt()
        val paddingEnd = (5 * density).toInt()
        setPaddingRelative(paddingStart, 0, paddingEnd, 0)

        LayoutInflater.from(context).inflate(R.layout.view_avatar_task_tag, this, true)
        labelView = findViewById(R.id.tvAvatarTaskTagLabel)
        closeButton = findViewById(R.id.btnAvatarTaskTagClose)
        closeButton.setOnClickListener { onCloseClick?.invoke() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        if (width <= 0f || height <= 0f) return
        rect.set(0f, 0f, width, height)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        // At zero progress only the white base is visible.
        if (progress <= 0f) return
        // Only a full bar uses fillColor; any fraction below 1 uses partialFillColor.
        val fillColor = if (progress >= 1f) fillColor else partialFillColor
        progressPaint.color = fillColor
        // Intersect the progress rect with the rounded outline so the fill follows the tag's corners.
        outlinePath.reset()
        outlinePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        // rect is reused for the partial width only after the base and outline have been built
        // from the full size. Example: width 200 and progress 0.3 give a fill 60px wide.
        rect.set(0f, 0f, width * progress, height)
        progressPath.reset()
        progressPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        // The partial rectangle also has rounded corners, so its right end is rounded, while
        // intersecting with the outline keeps the left end inside the tag's corners.
        progressPath.op(outlinePath, Path.Op.INTERSECT)
        canvas.drawPath(progressPath, progressPaint)
    }

    fun setProgress(value: Float) {
        // Input is clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        val clamped = value.coerceIn(0f, 1f)
        // An unchanged value returns before invalidate, so repeated identical updates cause no
        // redraw.
        if (clamped == progress) return
        progress = clamped
        invalidate()
    }

    fun setLabel(text: CharSequence) {
        labelView.text = text
    }
}
