/*
 * Renders a grouped record list that mixes date headers and record rows, taking each item's layout
 * from the two type numbers registered in init. Header items show a date formatted from their
 * label. Row items get a background shape from their position in the group, fill their text
 * fields, and pass their data to groupState when tapped.
 */
package com.lorrizo.voca.module.progress

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import recorddetail.RecordDetailNavigator
import progress.AvatarCallCompanion
import progress.RecordDisplay
import app.progress.RecordHeaderItem
import app.progress.RecordRowItem
import app.push.core.PushMessageUtil
import util.ActivityTypeLabels

/**
 * 活动记录分组列表适配器
 *
 * 支持 Header（日期标题）和 Row（单条记录）两种不同样式的 item，并支持分页加载。
 */

class RecordGroupAdapter() : BaseMultiItemQuickAdapter<AvatarCallCompanion, BaseViewHolder>(null), LoadMoreModule {

    /**
     * Invoked with the tapped row's data; it is read at tap time, so it can be set or replaced
     * after binding, and while it is null taps do nothing.
     */
    var groupState: RecordDisplay? = null
    
    init {
        // Type 0 uses the header layout and type 1 the row layout; an item reporting any other
        // type has no layout registered here.
        addItemType(0, R.layout.item_record_group_header)
        addItemType(1, R.layout.item_record_row)
    }

    override fun convert(holder: BaseViewHolder, item: AvatarCallCompanion) {
        when (item) {
            is RecordHeaderItem -> {
                val label = item.label
                val resources = holder.itemView.resources
                holder.setText(R.id.txtRecordGroupDate, PushMessageUtil.formatRecordDate(label, resources))
            }
            is RecordRowItem -> {
                val isLast = item.isLast
                val isFirst = item.isFirst
                val data = item.data
                
                val v = holder.itemView
                // Picks the background from the row's position in its group. A group of one row
                // gets the single shape; a group of three gets top, middle and bottom in that
                // order.
                val bg = when {
                    isFirst && isLast -> R.drawable.bg_record_row_single
                    isFirst -> R.drawable.bg_record_row_top
                    isLast -> R.drawable.bg_record_row_bottom
                    else -> R.drawable.bg_record_row_middle
                }
                v.setBackgroundResource(bg)
                
                // Null emoji or title becomes an empty string, so a recycled view never keeps the
                // text of an earlier row.
                holder.setText(R.id.txtRecordEmoji, data.emoji ?: "")
                holder.setText(R.id.txtRecordTitle, data.title ?: "")
                holder.setText(R.id.txtRecordType, ActivityTypeLabels.label(data.activeType, data.lang))
                
                // The chevron appears only for records that RecordDetailNavigator reports as
                // supported.
                holder.getView<View>(R.id.imgRecordChevron).visibility =
                    if (RecordDetailNavigator.isSupported(data)) View.VISIBLE else View.GONE
                    
                // The divider is hidden on the last row so it never draws against the group's
                // bottom edge.
                holder.getView<View>(R.id.viewRecordDivider).visibility =
                    if (!isLast) View.VISIBLE else View.GONE

                // The listener is set again on every bind, so a recycled view always passes the
                // data it currently shows.
                holder.itemView.setOnClickListener {
                    groupState?.invoke(data)
                }
            }
        }
    }
}
