/*
 * Turns a finished role-play call into summary data. It decides completion from the duration and
 * serialises the record overview to JSON. It sends both to the view model's report call, maps the
 * three-part result into a LaunchSummary, and sends that on the view model's event channel.
 */
package app.avatar.call

import com.lorrizo.request.data.ChatTimeUpdateData
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.RecordContracts
import com.lorrizo.voca.module.avatar.call.AvatarCallVM

/**
 * 通话完成时调用:组装通话概览并上报,上报返回后才发出 [LaunchSummary]。
 */
internal suspend fun reportCallCompletion(
    durationSec: Int,
    viewModel: AvatarCallVM,
    topicName: String,
    transcriptTexts: ArrayList<String>,
    transcriptRoles: ArrayList<String>,
    messages: List<ChatMessage>,
    rolePlayId: Int,
    sessionId: Int,
    source: String?,
) {
    // A call of 60 seconds or more completes the topic. At 59 seconds this is false, so the
    // overview gets a null topic name and streak days stay 0.
    val topicCompleted = durationSec >= 60
    val wordCount = viewModel.getTotalWordCount()

    val overviewJson = RecordContracts.toJson(
        viewModel.buildRecordOverview(
            if (topicCompleted) topicName else null,
            wordCount,
            durationSec,
            transcriptTexts,
            transcriptRoles,
            RecordContracts.expressionTipsOf(messages),
        )
    )
    // 上报时长至少 1 秒
    val reportDuration = if (durationSec < 1) 1L else durationSec.toLong()

    val payload = viewModel.reportCallCompletionForRolePlay(
        rolePlayId, reportDuration, sessionId, overviewJson, source
    )
    // The parts are unpacked by cast in order: nullable report data, a success flag, and a number
    // later used for streak days.
    val reportResult = payload.first as ChatTimeUpdateData?
    val completeSuccess = payload.second as Boolean
    val longestRecordTime = (payload.third as Number).toInt()

    // The flame and the last and current longest times come only from non-null report data marked
    // isFire. Otherwise both times are 0.
    val isFireWin = reportResult != null && reportResult.isFire
    val showLongest = topicCompleted && completeSuccess

    // Streak days are set only when showLongest holds, with a floor of 1. A successful completed
    // call with longestRecordTime 0 gives 1.
    val effect = LaunchSummary(
        topicCompleted = topicCompleted,
        topicName = topicName,
        wordCount = wordCount,
        callDurationSec = durationSec,
        transcriptTexts = transcriptTexts.toTypedArray(),
        transcriptRoles = transcriptRoles.toTypedArray(),
        showLongest = showLongest,
        showFlame = isFireWin,
        longestLast = if (isFireWin) reportResult.historyTimeLen else 0,
        longestCurrent = if (isFireWin) reportResult.nowTimeLen else 0,
        streakDays = if (showLongest) (if (longestRecordTime < 1) 1 else longestRecordTime) else 0,
        overviewJson = overviewJson,
        activeLogId = reportResult?.activeLogId ?: 0,
    )
    // trySend does not suspend, and its result is ignored.
    viewModel._events.trySend(effect)
}
