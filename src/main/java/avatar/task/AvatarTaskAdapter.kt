/*
 * Binds AvatarTaskItem cards in a RecyclerView list, with DiffUtil matching cards by id and
 * detecting changes by equality. onCreateViewHolder inflates the card layout and passes the shared
 * click callback into each holder. onBindViewHolder then picks the background, header, icon and
 * buttons from item.type, treating types 5 and 6 as learning cards. Each bind sets the visibility
 * of the badge, the status icon and the second button both ways, and resets the button listeners,
 * because recycled holders would otherwise keep state from an earlier item. Clicks go to
 * TaskClickListener instances that carry the holder, the item and an action code.
 */
package avatar.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.topic.DispatchLambda
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.voca.cn.R

/**
 * RecyclerView adapter for the avatar task cards.
 *
 * - type 5 (word)   -> listen and chat buttons
 * - type 6 (phrase) -> listen and chat buttons
 * - other types     -> a single start / chat-again button
 */
internal class AvatarTaskAdapter(
    private val ctaClickListener: DispatchLambda,
) : ListAdapter<AvatarTaskItem, AvatarTaskViewHolder>(diffCallback) {

    companion object {
        /**
         * These are icon pools for each card kind; an item's id picks one by remainder, so the
         * same id keeps the same icon across binds.
         */
        private val topicIcons = intArrayOf(
            R.mipmap.ic_avatar_topic_01,
            R.mipmap.ic_avatar_topic_02,
            R.mipmap.ic_avatar_topic_03,
            R.mipmap.ic_avatar_topic_04,
        )
        private val wordIcons = intArrayOf(
            R.mipmap.ic_avatar_word_01,
            R.mipmap.ic_avatar_word_02,
        )
        private val sentenceIcons = intArrayOf(
            R.mipmap.ic_avatar_sentence_01,
            R.mipmap.ic_avatar_sentence_02,
        )

        private val diffCallback = object : DiffUtil.ItemCallback<AvatarTaskItem>() {
            // Matching on id lets DiffUtil treat an edited card as an update to the same row
            // instead of a removal plus an insertion.
            override fun areItemsTheSame(oldItem: AvatarTaskItem, newItem: AvatarTaskItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: AvatarTaskItem, newItem: AvatarTaskItem) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarTaskViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_avatar_task_card, parent, false)
        return AvatarTaskViewHolder(view, ctaClickListener)
    }

    override fun onBindViewHolder(holder: AvatarTaskViewHolder, position: Int) {
        val item = getItem(position)
        val ctx = holder.itemView.context

        val isLearningCard = item.type == 5 || item.type == 6

        // Card background
        holder.cardRoot.setBackgroundResource(
            when (item.type) {
                5 -> R.drawable.bg_avatar_task_card_word
                6 -> R.drawable.bg_avatar_task_card_phrase
                else -> R.drawable.bg_avatar_task_card_topic
            },
        )

        // Header text
        holder.header.text = ctx.getString(
            when (item.type) {
                5 -> R.string.avatar_task_header_word
                6 -> R.string.avatar_task_header_phrase
                else -> R.string.avatar_task_header_topic
            },
        )

        // "NEW" badge
        if (item.isCompleted) {
            holder.statusBadge.visibility = View.GONE
            holder.statusIcon.visibility = View.VISIBLE
        } else {
            holder.statusBadge.visibility = View.VISIBLE
            holder.statusBadge.text = ctx.getString(R.string.avatar_task_status_new)
            holder.statusIcon.visibility = View.GONE
        }

        // Card icon based on type
        val iconArray = when (item.type) {
            5 -> wordIcons
            6 -> sentenceIcons
            else -> topicIcons
        }
        // A negative id is negated first so the remainder falls inside the array; for example, id
        // -7 with the two word icons becomes 7, and 7 % 2 = 1 picks the second icon.
        val idx = (if (item.id < 0) -item.id else item.id) % iconArray.size
        holder.cardIcon.setImageResource(iconArray[idx])

        // Title & description
        holder.title.text = item.title
        holder.description.text = item.description

        if (isLearningCard) {
            holder.ctaButton.text = ctx.getString(R.string.avatar_task_cta_listen)
            holder.ctaButton2.text = ctx.getString(R.string.avatar_task_cta_chat)
            holder.ctaButton2.visibility = View.VISIBLE
            // Learning cards send action code 0 from the first button and 1 from the second; other
            // cards use code 2 on their single button below.
            holder.ctaButton.setOnClickListener(TaskClickListener(holder, item, 0))
            holder.ctaButton2.setOnClickListener(TaskClickListener(holder, item, 1))
        } else {
            // CTA button: start or chat-again
            holder.ctaButton.text = ctx.getString(
                if (item.isCompleted) R.string.avatar_task_cta_chat_again else R.string.avatar_task_cta_start,
            )
            holder.ctaButton2.visibility = View.GONE
            // The listener is cleared as well as the button being hidden, so a holder recycled
            // from a learning card keeps no stale chat action.
            holder.ctaButton2.setOnClickListener(null)
            holder.ctaButton.setOnClickListener(TaskClickListener(holder, item, 2))
        }
    }
}
