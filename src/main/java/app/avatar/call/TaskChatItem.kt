/*
 * Describes one task. A task needs 60 seconds unless stated, and toString prints it under the name
 * TaskChat.
 */
package app.avatar.call

/** 任务标签所展示的任务数据（单词、短语或话题）。 */
data class TaskChatItem(
    val type: TaskType,
    val title: String,
    val emoji: String,
    val taskId: String,
    val requireTimeSec: Int = 60
) {
    override fun toString(): String =
        "TaskChat(type=$type, title=$title, emoji=$emoji, taskId=$taskId, requireTimeSec=$requireTimeSec)"
}
