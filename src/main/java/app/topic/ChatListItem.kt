package app.topic

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the chat topic lists. itemType picks the layout that ChatTopicListAdapter registered:
 * 1 skeleton, 3 module header, 4 topic card, 5 create entry.
 */
abstract class ChatListItem(override val itemType: Int) : MultiItemEntity
