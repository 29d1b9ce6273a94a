/*
 * ScrollView whose height can be capped at runtime through maxHeightPx, with content beyond the
 * cap scrolling inside it.
 */
package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * 允许宿主用 [maxHeightPx] 约束滚动区域高度的 ScrollView。
 *
 * onMeasure 会把自身高度钳到 [maxHeightPx]，超出部分在内部滚动。
 *
 * maxHeightPx <= 0 时视为不限制。
 */
class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ScrollView(context, attrs, defStyleAttr) {

    // 约束高度（px）。<=0 表示不设上限。
    var maxHeightPx: Int = 0
        set(value) {
            // Requests layout only on an actual change, so assigning the same cap again costs no
            // extra pass.
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    init {
        isVerticalScrollBarEnabled = true
        isScrollbarFadingEnabled = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The cap replaces the parent's height spec instead of combining with it. For example, an
        // exact 800 px slot with maxHeightPx 300 measures at most 300.
        val effective = if (maxHeightPx > 0) {
            View.MeasureSpec.makeMeasureSpec(maxHeightPx, View.MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, effective)
    }
}
