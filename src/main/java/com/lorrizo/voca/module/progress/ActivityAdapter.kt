/*
 * Binds Activities list rows as either animated placeholder bars or a real activity record. Items
 * map to two layouts by item type, and convert picks the binding by the item's class.
 * fillSkeletonItems fills the list with three placeholders. The attach and detach callbacks start
 * and pause the placeholder bars as rows enter and leave the window.
 */
package com.lorrizo.voca.module.progress

import android.view.View
import androidx.core.view.isVisible
import app.progress.ActivityContentItem
import app.progress.ActivityListItem
import app.progress.FragmentCallback
import app.progress.SkeletonItem
import app.push.core.PushMessageUtil
import app.startup.ClickDispatcher
import app.store.RelativeDateFormatter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.widgets.SoftSkeletonBarView
import util.ActivityTypeLabels

/**
 * Activities 页面使用的多 Item Adapter
 * 支持两种类型：
 * - 0 表示骨架屏占位行
 * - 1 表示真实数据行
 */
class ActivityAdapter :
    BaseMultiItemQuickAdapter<ActivityListItem, BaseViewHolder>(null),
    LoadMoreModule {
    /**
     * Turns each record's createTime into a relative-day value, which formatRecordDate then
     * renders as text.
     */
    private val dateFormatter = RelativeDateFormatter()

    /**
     * Type 0 is the value the attach and detach callbacks check to find skeleton rows, so each
     * item must report 0 or 1 to get a layout.
     */
    init {
        // 注册骨架屏类型
        addItemType(0, R.layout.item_activity_skeleton)
        // 注册真实内容类型
        addItemType(1, R.layout.item_activity_record)
    }

    var itemClickListener: FragmentCallback? = null

    companion object {
        /**
         * Replaces the adapter's data with three placeholders at indices 0, 1 and 2, and only
         * index 2 gets showDivider false, so the last row has no divider.
         */
        fun fillSkeletonItems(adapter: ActivityAdapter) {
            // 创建骨架屏数据项并设置到适配器中
            val skeletons: MutableList<ActivityListItem> = ArrayList(3)
            repeat(3) { i ->
                // 确保最后一个项目不显示分隔符
                skeletons.add(SkeletonItem(i, showDivider = i != 2))
            }
            adapter.setNewInstance(skeletons)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ActivityListItem) {
        when (item) {
            is SkeletonItem -> {
                val skeletonCircle = holder.getView<SoftSkeletonBarView>(R.id.skeletonCircle)
                val skeletonTitle = holder.getView<SoftSkeletonBarView>(R.id.skeletonTitle)
                val skeletonType = holder.getView<SoftSkeletonBarView>(R.id.skeletonType)

                // A tag on the item view records that styling is done, so a recycled view is
                // styled only once and later binds only restart the bars.
                val tag_inited = R.id.tag_skeleton_inited
                val inited = (holder.itemView.getTag(tag_inited) == true)
                if (!inited) {
                    holder.itemView.setTag(tag_inited, true)
                    // Converts 6 dp to pixels, for example 18 px at density 3; the circle below
                    // uses 18 dp, which is 54 px at that density, and it never animates.
                    val radius = 6f * holder.itemView.resources.displayMetrics.density
                    listOf(skeletonTitle, skeletonType).forEach { v ->
                        v.setBarColor(0xFF3C3C3C.toInt())
                        v.setCornerRadiusPx(radius)
                        v.setMinWidthRatio(0.88f)
                        v.setDurationMs(1000L)
                    }
                    skeletonCircle.setBarColor(0xFF3C3C3C.toInt())
                    skeletonCircle.setCornerRadiusPx(18f * holder.itemView.resources.displayMetrics.density)
                    skeletonCircle.setMinWidthRatio(1f)
                    skeletonCircle.setEnableAnimation(false)
                }

                // 每次绑定时也确保骨架条处于启用状态（收敛一致）
                listOf(skeletonTitle, skeletonType).forEach { it.start() }

                // getViewOrNull leaves the row unchanged when its layout has no divider view.
                holder.getViewOrNull<View>(R.id.skeletonDivider)?.isVisible = item.showDivider
            }

            is ActivityContentItem -> {
                val activity = item.data

                // The listener is set again on every bind, so a recycled row dispatches the record
                // it is bound to now.
                holder.itemView.setOnClickListener(
                    ClickDispatcher(
                        9,
                        this,
                        activity
                    )
                )

                // 绑定真实数据
                holder.setText(R.id.txtEmoji, activity.emoji.orEmpty())
                holder.setText(R.id.txtTitle, activity.title.orEmpty())

                // The type label depends on both the activity type and the record's language.
                val localizedType = ActivityTypeLabels.label(activity.activeType, activity.lang)

                holder.setText(R.id.txtType, localizedType)
                // Renders the day from createTime in relative terms, then formats it with the
                // row's resources.
                val category = dateFormatter.toRelativeDay(activity.createTime)
                holder.setText(
                    R.id.txtDate,
                    PushMessageUtil.formatRecordDate(category, holder.itemView.resources)
                )


                holder.getViewOrNull<View>(R.id.viewDivider)?.isVisible = item.showDivider
            }
        }
    }

    /**
     * The type check keeps getView away from record rows, whose layout has no skeleton bars; the
     * bars restart when a row comes back into the window.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType == 0) {
            listOf(
                holder.getView<SoftSkeletonBarView>(R.id.skeletonTitle),
                holder.getView<SoftSkeletonBarView>(R.id.skeletonType)
            ).forEach { it.start() }
        }
    }

    /**
     * Pausing the bars stops detached placeholders from animating while they wait to be recycled
     * or reattached.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == 0) {
            listOf(
                holder.getView<SoftSkeletonBarView>(R.id.skeletonTitle),
                holder.getView<SoftSkeletonBarView>(R.id.skeletonType)
            ).forEach { it.pause() }
        }
    }
}
