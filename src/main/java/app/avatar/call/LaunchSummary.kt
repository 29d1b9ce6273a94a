package app.avatar.call

/**
 * 结算总结页启动数据。
 */
data class LaunchSummary(
    val topicCompleted: Boolean,
    val topicName: String,
    val wordCount: Int,
    val callDurationSec: Int,             // 通话秒数
    val transcriptTexts: Array<String>,
    val transcriptRoles: Array<String>,
    val showLongest: Boolean,
    val showFlame: Boolean,
    val longestLast: Int,
    val longestCurrent: Int,
    val streakDays: Int,
    val overviewJson: String,
    val activeLogId: Int,
) : CallEvent
