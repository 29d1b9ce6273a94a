package app.topic

/**
 * 话题卡片列表项
 * 显示单个话题的卡片
 * 
 * @property topic 话题信息对象
 */
internal data class TopicCardItem(
    val topic: ChatTopicUi
) : ChatListItem(4) {
    /**
     * Overrides the data-class default so it prints Card with only the topic.
     */
    override fun toString(): String = "Card(topic=$topic)"
}
