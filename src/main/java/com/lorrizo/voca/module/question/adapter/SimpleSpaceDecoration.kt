/*
 * Pads every item equally on both sides, so two neighbouring items end up twice the given space
 * apart.
 */
package com.lorrizo.voca.module.question.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 为 Item 添加左右上下的间距 */
class SimpleSpaceDecoration(private val hSpace: Int, private val vSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(hSpace, vSpace, hSpace, vSpace)
    }
}
