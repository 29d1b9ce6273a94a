/*
 * Binds a flat list of ChatListItem to four layouts chosen by item type: skeleton rows, module
 * headers, topic cards and a create entry. convert picks the binding by the item's class. Skeleton
 * bars are set up and started on bind, restarted on attach and paused on detach, so they only
 * animate on screen. Card and create taps are routed through listener properties that the owner
 * sets; a null listener makes the tap do nothing.
 */
package com.lorrizo.voca.module.chat

import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.topic.ChatListItem
import app.topic.ChatTopicUi
import app.topic.CreateEntryClickListener
import app.topic.CreateEntryItem
import app.topic.ModuleHeaderItem
import app.topic.SkeletonKey
import app.topic.TopicCallback
import app.topic.TopicCardItem
import app.topic.TopicStatus
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.widgets.SoftSkeletonBarView

/**
 * Kept as a constant because the attach and detach hooks compare view types against it.
 */
private const val TYPE_SKELETON = 1

/**
 * Multi-type adapter for the chat topic list.
 *
 * Items are supplied as a flat list of [ChatListItem]; the adapter lays out skeleton rows, module
 * headers, topic cards, and the create entry from one RecyclerView.
 */
class ChatTopicListAdapter :
    BaseMultiItemQuickAdapter<ChatListItem, BaseViewHolder>() {

    init {
        // Each item's itemType has to equal one of these keys; a type with no registered layout
        // cannot be inflated.
        addItemType(TYPE_SKELETON, R.layout.item_chat_topic_skeleton)
        addItemType(3, R.layout.item_chat_topic_module_header)
        addItemType(4, R.layout.item_chat_topic_card)
        addItemType(5, R.layout.item_chat_topic_create)
    }

    /** Called when a topic card is tapped. */
    var itemClickListener: ((ChatTopicUi) -> Unit)? = null

    /** Called when the create entry is tapped. */
    var onCreateClick: CreateEntryClickListener? = null

    /** Read by the shared click listener; nothing is called while it is null. */
    var itemLongClickListener: TopicCallback? = null

    override fun convert(holder: BaseViewHolder, item: ChatListItem) {


        when (item) {

            is SkeletonKey -> {

                // The corner radius is half of the 18dp dimension.
                val radiusPx = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_18) / 2f

                listOf(R.id.skeletonBarTop, R.id.skeletonBarBottom).forEach { id ->

                    holder.getView<SoftSkeletonBarView>(id).apply {

                        // All bar settings are applied again on every bind, because a recycled
                        // holder may hold bars left in any earlier state.
                        setBarColor(0xFF3C3C3C.toInt())

                        cornerRadiusPx = radiusPx
                        setGrowThenBreathe(true)

                        minWidthRatio = 0.4f
                        setRetractWidthRatio(0.85f)
                        durationMs = 600L

                        start()
                    }
                }
            }

            is ModuleHeaderItem ->
                holder.setText(R.id.tvModuleName, item.name)

            is CreateEntryItem -> {
                holder.setText(R.id.tvCreateLabel, item.label)
                // Replaced on every bind; onCreateClick is read at tap time, so a listener
                // assigned later still takes effect.
                holder.itemView.setOnClickListener {
                    onCreateClick?.onClick()
                }
            }
            is TopicCardItem -> {
                val topic  = item.topic
                holder.setText(R.id.tvEmoji, topic.emoji)
                holder.setText(R.id.tvSort,  topic.sortLabel)
                holder.setText(R.id.tvTitle, topic.title)

                val ringPosition  = holder.getView<View>(R.id.ring)
                val emojiPosition = holder.getView<View>(R.id.tvEmoji)
                val lockPosition  = holder.getView<View>(R.id.imgLock)
                val checkPosition = holder.getView<View>(R.id.imgCheck)
                // Every branch sets all three views, so a recycled holder never keeps another
                // topic's lock or check. LOCKED hides the emoji with isInvisible, so the emoji
                // still keeps its space.
                when (topic.status) {
                    TopicStatus.UNFINISHED -> {
                        ringPosition.setBackgroundResource(R.drawable.bg_chat_topic_ring_blue)
                        emojiPosition.isVisible = true
                        lockPosition.isVisible  = false
                        checkPosition.isVisible = false
                    }
                    TopicStatus.COMPLETED -> {
                        ringPosition.setBackgroundResource(R.drawable.bg_chat_topic_ring_green)
                        emojiPosition.isVisible = true
                        lockPosition.isVisible  = false
                        checkPosition.isVisible = true
                    }
                    TopicStatus.LOCKED -> {
                        ringPosition.setBackgroundResource(R.drawable.bg_chat_topic_ring_gray)
                        emojiPosition.isInvisible = true
                        lockPosition.isVisible  = true
                        checkPosition.isVisible = false
                    }
                }

                holder.itemView.setOnClickListener {
                    // Captures the topic from this bind, so a recycled view reports its current
                    // topic.
                    itemClickListener?.invoke(topic)
                }
            }
        }
    }


    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only skeleton holders contain the two bars, which is why the view type is checked before
        // getView.
        if (holder.itemViewType == TYPE_SKELETON) {
            listOf(R.id.skeletonBarTop, R.id.skeletonBarBottom).forEach { id ->
                holder.getView<SoftSkeletonBarView>(id).start()
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == TYPE_SKELETON) {
            listOf(R.id.skeletonBarTop, R.id.skeletonBarBottom).forEach { id ->
                holder.getView<SoftSkeletonBarView>(id).pause()
            }
        }
    }
}
