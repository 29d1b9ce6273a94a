package app.topic

/**
 * 创建入口列表项
 * 显示创建入口按钮
 * 
 * @property label 按钮标签文本
 */
internal data class CreateEntryItem(
    val label: String
) : ChatListItem(5) {
    /**
     * Overrides the data-class default so it prints CreateEntry with the label.
     */
    override fun toString(): String = "CreateEntry(label=$label)"
}
