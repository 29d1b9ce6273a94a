/*
 * Binds each guide page's image and sets the image's top margin from the item's type before
 * loading the resource.
 */
package com.lorrizo.voca.module.guide.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.GuideItem

class GuideAdapter(data: MutableList<GuideItem>) :
    BaseQuickAdapter<GuideItem, BaseViewHolder>(R.layout.item_guide_page, data) {

    override fun convert(holder: BaseViewHolder, item: GuideItem) {
        val iv = holder.getView<AppCompatImageView>(R.id.imgSource)
        val lp = iv.layoutParams as ConstraintLayout.LayoutParams
        // Types 1, 3 and 4 get dp_20, dp_44 and dp_66; every other type, such as 2, falls back to
        // dp_40.
        when (item.itemType) {
            1 -> lp.topMargin =
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.dp_20)

            3 -> lp.topMargin =
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.dp_44)

            4 -> lp.topMargin =
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.dp_66)

            else -> lp.topMargin =
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.dp_40)

        }
        // Reassigning the params makes the view apply the new margin; the margin is set on every
        // bind because recycled holders keep the last one.
        iv.layoutParams = lp

        holder.setImageResource(R.id.imgSource, item.resId)
    }
}
