/*
 * Fades only the top edge of the list, with a strength that grows with scroll distance and is
 * capped at full.
 */
package com.lorrizo.voca.module.avatar.call

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

/**
 * 仅上边缘渐隐的 RecyclerView；下边缘恒实。
 *
 * [setVerticalFadingEdgeEnabled] 默认 top/bottom 同开，[getBottomFadingEdgeStrength] 钉 0
 * 锁死下边缘，[getTopFadingEdgeStrength] 由滚动偏移推算，距顶 [verticalFadingEdgeLength] 内渐隐。
 */
class TopFadeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    init {
        isVerticalFadingEdgeEnabled = true
    }

    /**
     * Pinned to zero so the bottom edge never fades.
     */
    override fun getBottomFadingEdgeStrength(): Float = 0f

    override fun getTopFadingEdgeStrength(): Float {
        val length = verticalFadingEdgeLength
        if (length <= 0) return 0f
        // Example: fade length 60 px, offset 30 gives 0.5. Offset 0 at the top gives no fade, and
        // 60 or more gives full fade.
        return (computeVerticalScrollOffset().toFloat() / length).coerceIn(0f, 1f)
    }
}
