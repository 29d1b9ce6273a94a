/*
 * Draws a rounded outline around an inflated label and text layout. The outline's top edge runs
 * through the label's vertical middle and breaks around the label, so the label sits inside the
 * line. onDraw rebuilds the rectangle and path from the label's current position on every draw,
 * reusing one Path and one RectF so that no objects are allocated while drawing.
 */
package com.lorrizo.voca.module.avatar.call

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.lorrizo.voca.cn.R

/**
 * Prompt box with a label above the content text.
 *
 * The border is drawn as a single stroked rounded rectangle, except the top edge
 * has a gap around the label so the label floats on the border.
 */
class AvatarPromptBoxView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    val promptLabelView: TextView
    val promptTextView: TextView

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The stroke is 1.4dp, so with density 2 it is 2.8px wide.
        strokeWidth = 1.4f * resources.displayMetrics.density
        color = context.getColor(R.color.avatar_prompt_border)
    }

    private val borderPath = Path()
    private val borderRect = RectF()
    private val cornerRadius = 10f * resources.displayMetrics.density
    private val labelGap = 4f * resources.displayMetrics.density

    init {
        LayoutInflater.from(context).inflate(R.layout.view_avatar_prompt_box, this, true)
        promptLabelView = findViewById(R.id.tvAvatarPromptLabel)
        promptTextView = findViewById(R.id.tvAvatarPromptText)
        // ViewGroups skip onDraw by default, and without this call the border would never be
        // painted.
        setWillNotDraw(false)
    }

    fun setText(text: String) {
        promptTextView.text = text
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val lineWidth = borderPaint.strokeWidth
        // Insetting by half the stroke keeps the line inside the view bounds; with a 2.8px stroke
        // the rectangle starts 1.4px in from each edge.
        val inset = lineWidth / 2f
        val labelTop = promptLabelView.top.toFloat()
        val labelLeft = promptLabelView.left.toFloat()
        val labelRight = promptLabelView.right.toFloat()

        // Anchor the border at the label's vertical midline.
        borderRect.set(
            inset,
            labelTop + promptLabelView.height / 2f,
            width - inset,
            height - inset
        )
        // Nothing is drawn before layout gives the view a usable size.
        if (borderRect.width() <= 0f || borderRect.height() <= 0f) return

        // Gap spans the label horizontally, with a small padding on each side,
        // kept clear of the rounded corners.
        val gapLeft = (labelLeft - labelGap).coerceAtLeast(borderRect.left + cornerRadius)
        val gapRight = (labelRight + labelGap).coerceAtMost(borderRect.right - cornerRadius)

        // Trace a single rounded-rect outline starting right of the label gap and ending left of it.
        borderPath.reset()
        // The path runs clockwise from the right end of the gap and ends at its left end, so the
        // top segment between gapLeft and gapRight is never stroked.
        borderPath.moveTo(gapRight, borderRect.top)
        borderPath.lineTo(borderRect.right - cornerRadius, borderRect.top)
        // Each arc's bounding box is a square whose side is twice the radius. The start angles of
        // -90, 0, 90 and 180, each with a 90 degree sweep, go through the top-right, bottom-right,
        // bottom-left and top-left corners in turn. A false forceMoveTo joins each arc to the line
        // before it.
        borderPath.arcTo(
            borderRect.right - 2f * cornerRadius,
            borderRect.top,
            borderRect.right,
            borderRect.top + 2f * cornerRadius,
            -90f, 90f,
            false
        )
        borderPath.lineTo(borderRect.right, borderRect.bottom - cornerRadius)
        borderPath.arcTo(
            borderRect.right - 2f * cornerRadius,
            borderRect.bottom - 2f * cornerRadius,
            borderRect.right,
            borderRect.bottom,
            0f, 90f,
            false
        )
        borderPath.lineTo(borderRect.left + cornerRadius, borderRect.bottom)
        borderPath.arcTo(
            borderRect.left,
            borderRect.bottom - 2f * cornerRadius,
            borderRect.left + 2f * cornerRadius,
            borderRect.bottom,
            90f, 90f,
            false
        )
        borderPath.lineTo(borderRect.left, borderRect.top + cornerRadius)
        borderPath.arcTo(
            borderRect.left,
            borderRect.top,
            borderRect.left + 2f * cornerRadius,
            borderRect.top + 2f * cornerRadius,
            180f, 90f,
            false
        )
        // The closing line stops at gapLeft and the path is never closed, so the gap stays open.
        borderPath.lineTo(gapLeft, borderRect.top)

        canvas.drawPath(borderPath, borderPaint)
    }
}
