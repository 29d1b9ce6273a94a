/*
 * Tells DiffUtil whether two list entries are the same item and whether their contents match,
 * casting both to TopicChatMessage or AvatarTaskItem according to kind.
 */
package app.topic

import androidx.recyclerview.widget.DiffUtil
import com.lorrizo.request.data.AvatarTaskItem

/**
 * RecyclerView DiffUtil回调
 * 用于对比消息列表和头像任务列表的差异
 * 
 * @property kind 对比类型：0-聊天消息，其他-头像任务
 */
class MessageDiffCallback : DiffUtil.ItemCallback<Any>() {

    /**
     * Set here rather than passed in, so every instance compares items as TopicChatMessage.
     */
    val kind: Int = 0 // 0=chat message, other=avatar task

    /**
     * 判断两个项目是否代表同一个对象
     * 通过ID进行判断
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Identity rests on id alone, so an edited message keeping its id is treated as the same
        // row.
        return if (kind == 0) {
            (oldItem as TopicChatMessage).id == (newItem as TopicChatMessage).id
        } else {
            (oldItem as AvatarTaskItem).id == (newItem as AvatarTaskItem).id
        }
    }

    /**
     * 判断两个项目的内容是否完全相同
     * 使用equals方法进行对比
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Uses equals, so for the TopicChatMessage data class any changed property, such as
        // isPlayingAudio flipping, marks the row as changed.
        return if (kind == 0) {
            (oldItem as TopicChatMessage) == (newItem as TopicChatMessage)
        } else {
            (oldItem as AvatarTaskItem) == (newItem as AvatarTaskItem)
        }
    }
}
