/*
 * Renders the home learning path as unit dividers, level nodes and skeleton placeholders. Level
 * and skeleton rows shift their pill sideways by index through HomePathLayoutSpec, using the width
 * the host passes to setContainerWidthPx. Level rows take one of three looks from completion and
 * currentTopicId and forward clicks to onLevelClick, while the skeleton title bar animates only
 * while its row is attached.
 */
package com.lorrizo.voca.module.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.widgets.SoftSkeletonBarView

/**
 * Home 学习 Path 列表 Adapter。
 *
 *  - 三种 ViewType：
 *    * [TYPE_PATH_UNIT_DIVIDER] → [PathUnitDividerItem]   单元分隔条
 *    * [TYPE_PATH_LEVEL]        → [PathLevelItem]         关卡节点
 *    * [TYPE_PATH_SKELETON]     → [PathSkeletonItem]      骨架屏
 *
 *  - 容器宽度变化才触发 notifyItemRangeChanged；其它字段不触发重绘。
 */
class HomePathAdapter(
    private val mode: TopicMode = TopicMode.ROLE_PLAY,
    data: MutableList<HomePathItem> = mutableListOf(),
) : BaseMultiItemQuickAdapter<HomePathItem, BaseViewHolder>(data) {

    /**
     * Each item's itemType must equal one of these codes for its layout to be found.
     */
    init {
        addItemType(TYPE_PATH_SKELETON, R.layout.item_home_level_skeleton)
        addItemType(TYPE_PATH_LEVEL, R.layout.item_home_level)
        addItemType(TYPE_PATH_UNIT_DIVIDER, R.layout.item_home_unit_divider)
    }

    /** 节点点击回调。 */
    var onLevelClick: ((TAList, View) -> Unit)? = null

    /** 当前激活关卡 ID。 */
    var currentTopicId: Int? = null
    // ═══════════════════════════════════════════
    // Bind
    // ═══════════════════════════════════════════

    override fun convert(holder: BaseViewHolder, item: HomePathItem) {
        // Dispatch goes by the item's class, not its itemType; any other HomePathItem
        // implementation throws.
        when (item) {
            is PathLevelItem -> bindLevel(holder, item)
            is PathUnitDividerItem -> bindDivider(holder, item)
            is PathSkeletonItem -> bindSkeleton(holder, item)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    // ═══════════════════════════════════════════
    // 生命周期 · 骨架动画暂停/恢复
    // ═══════════════════════════════════════════

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only skeleton rows have the animated title bar; attach resumes it when a recycled row
        // scrolls back in, and detach below pauses it off screen.
        if (holder.itemViewType == TYPE_PATH_SKELETON) {
            holder.getView<SoftSkeletonBarView>(R.id.barTitle).start()
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == TYPE_PATH_SKELETON) {
            holder.getView<SoftSkeletonBarView>(R.id.barTitle).pause()
        }
    }

    // ═══════════════════════════════════════════
    // 内部 · 横向偏移
    // ═══════════════════════════════════════════

    private var containerWidthPx: Int = 0

    /**
     * Widths of zero or less and unchanged widths are ignored, so repeated layout callbacks cause
     * no rebind.
     */
    fun setContainerWidthPx(px: Int) {
        if (px > 0 && px != containerWidthPx) {
            containerWidthPx = px
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /**
     * 应用 leading offset 到 nodePill 的 marginStart。
     */
    private fun applyLeadingInset(holder: BaseViewHolder, indexInUnit: Int) {
        val nodePill = holder.getView<View>(R.id.nodePill)
        val density = holder.itemView.resources.displayMetrics.density
        // Before a valid width arrives, the 375 dp design width is used. Example: 1050 px at
        // density 3.5 is 300 dp, so index 0's 88 dp is scaled by 70/118 to about 52 dp, which is
        // 182 px after truncation.
        val widthDp = if (containerWidthPx > 0) containerWidthPx / density else HomePathLayoutSpec.DESIGN_WIDTH_DP
        val insetDp = HomePathLayoutSpec.leadingInsetDp(
            index = indexInUnit,
            containerWidthDp = widthDp,
        )
        val insetPx = (insetDp * density).toInt()
        val lp = nodePill.layoutParams as ViewGroup.MarginLayoutParams
        // Params are reassigned only on a change, so rebinds with the same inset request no
        // layout.
        if (lp.marginStart != insetPx) {
            lp.marginStart = insetPx
            nodePill.layoutParams = lp
        }
    }

    // ═══════════════════════════════════════════
    // 每种类型的绑定入口
    // ═══════════════════════════════════════════

    private fun bindDivider(holder: BaseViewHolder, item: PathUnitDividerItem) {
        holder.setText(R.id.tvUnitIndex, item.unit.unitIndexText)
        holder.setText(R.id.tvUnitName, item.unit.cateName)
    }

    private fun bindLevel(holder: BaseViewHolder, item: PathLevelItem) {
        applyLeadingInset(holder, item.indexInUnit)

        val topic = item.topic
        // Role play rows show the title and tutor rows the topic text; a null title shows as
        // empty.
        val title = when (mode) {
            TopicMode.ROLE_PLAY -> topic.title
            TopicMode.TUTOR -> topic.topic
        }
        holder.setText(R.id.tvTitle, title ?: "")
        holder.setText(R.id.tvEmoji, topic.emoji)

        // 状态：已完成 / 当前激活 ID / 未开始
        val isCurrent = !topic.isCompleted() &&
            currentTopicId != null && topic.id == currentTopicId
        // Completion wins over current; current also needs a non-null currentTopicId equal to the
        // topic's id, and anything else is upcoming.
        val isCompleted = topic.isCompleted()

        val nodePill = holder.getView<View>(R.id.nodePill)
        val tvEmoji = holder.getView<AppCompatTextView>(R.id.tvEmoji)
        val tvTitle = holder.getView<AppCompatTextView>(R.id.tvTitle)
        val ivBadge = holder.getView<AppCompatImageView>(R.id.ivBadge)
        val context = holder.itemView.context

        // Set on every bind so a recycled pill reports the topic it now shows.
        nodePill.setOnClickListener { view -> handleLevelClick(topic, view) }

        when {
            // Each branch sets all four views because recycled holders keep the previous row's
            // look.
            isCompleted -> {
                nodePill.setBackgroundResource(R.drawable.bg_home_level_active)
                tvEmoji.setBackgroundResource(R.drawable.bg_home_level_icon_active)
                tvTitle.setTextColor(context.getColor(R.color.white))
                ivBadge.visibility = View.VISIBLE
            }

            isCurrent -> {
                nodePill.setBackgroundResource(R.drawable.bg_home_level_active)
                tvEmoji.setBackgroundResource(R.drawable.bg_home_level_icon_current)
                tvTitle.setTextColor(context.getColor(R.color.white))
                ivBadge.visibility = View.GONE
            }

            else -> {
                nodePill.setBackgroundResource(R.drawable.bg_home_level_upcoming)
                tvEmoji.setBackgroundResource(R.drawable.bg_home_level_icon_upcoming)
                tvTitle.setTextColor(context.getColor(R.color.home_level_upcoming_title))
                ivBadge.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定骨架项并启动 shimmer 动画。
     */
    private fun bindSkeleton(holder: BaseViewHolder, item: PathSkeletonItem) {
        applyLeadingInset(holder, item.indexInUnit)
        val barIcon = holder.getView<SoftSkeletonBarView>(R.id.barIcon)
        val barTitle = holder.getView<SoftSkeletonBarView>(R.id.barTitle)

        // 第一次 bind 给两个 bar 注册稳定"配置"，避免每次 notify 都重置。
        val initialized = holder.itemView.getTag(R.id.tag_skeleton_inited) == true
        // The tag stays with the item view through recycling, so each view's bars are configured
        // only once.
        if (!initialized) {
            holder.itemView.setTag(R.id.tag_skeleton_inited, true)
            val density = holder.itemView.resources.displayMetrics.density
            barIcon.cornerRadiusPx = 26f * density
            barIcon.minWidthRatio = 1f
            // The icon bar stays full width and still; only the title bar animates, which is why
            // attach and detach touch barTitle alone.
            barIcon.enableAnimation = false

            barTitle.cornerRadiusPx = 9f * density
            barTitle.minWidthRatio = HomePathLayoutSpec.SKELETON_MIN_WIDTH_RATIO
            barTitle.durationMs = HomePathLayoutSpec.SKELETON_DURATION_MS
        }
        barTitle.start()
    }

    private fun handleLevelClick(list: TAList, view: View) {
        val callback = onLevelClick
        // With no callback set, the click is ignored.
        if (callback != null) {
            callback.invoke(list, view)
        }
    }

    companion object {
        /** Static form of the level click, as the shared click dispatcher calls it. */
        @JvmStatic
        fun handleLevelClick(adapter: HomePathAdapter, list: TAList, view: View) = adapter.handleLevelClick(list, view)
    }
}

// ViewType 编码：保持和 addItemType 一致。
const val TYPE_PATH_SKELETON = 11
/**
 * Only the skeleton code is public, so PathSkeletonItem can use it; the level and divider item
 * classes must repeat these numbers.
 */
private const val TYPE_PATH_LEVEL = 12
private const val TYPE_PATH_UNIT_DIVIDER = 13
