/*
 * Suspend tasks for TopicChatActivity: wait for AI replies, run TopicChatStep stages on the IO
 * dispatcher, report chat time and completion, and fill the hint message, all by reading and
 * updating the activity's adapter data and fields.
 */
package app.topic

import com.android.appfw.CenterToast
import com.lorrizo.request.data.ChatTimeUpdateRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.chat.TopicChatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * TopicChatActivity 的后台协程任务。
 */
class TopicChatTasks(private val activity: TopicChatActivity) {

    suspend fun stub0(): Boolean {
        // Polls every 100 ms until no adapter item is pending an AI reply; it returns true only
        // after that and never returns false.
        while (activity.adapter.data.any { activity.isPendingAiReply(it) }) delay(100L)
        return true
    }

    suspend fun stub1() {
        withContext(Dispatchers.IO) {
            // sec picks the step stage, 0 to 3 across stub1 to stub4, and the step runs off the
            // main thread.
            TopicChatStep(activity, sec = 0).run()
        }
    }

    suspend fun stub2() {
        withContext(Dispatchers.IO) {
            TopicChatStep(activity, sec = 1).run()
        }
    }

    suspend fun stub3() {
        withContext(Dispatchers.IO) {
            TopicChatStep(activity, sec = 2).run()
        }
    }

    suspend fun stub4() {
        val file = withContext(Dispatchers.IO) {
            TopicChatStep(activity, sec = 3).run()
        }
        // Back on the caller's dispatcher, hands the result of stage 3 to the activity.
        activity.processRecorded(file)
    }

    /**
     * Sends the chat duration in seconds, widened to Long, with the topic id and overview JSON.
     */
    suspend fun stub5() =
        AppGraph.api.updateChatTime(
            ChatTimeUpdateRequest(
                id = activity.topicId,
                timeLen = activity.chatDurationSec().toLong(),
                type = 9,
                overview = activity.chatOverviewJson
            )
        )

    // 等 AI 回复全部结束后再上报话题完成。
    suspend fun stub6(): Any? {
        activity.awaitPendingAiReply()
        return activity.reportTopicCompleted()
    }

    suspend fun stub7() {
        val text = activity.fetchHintText()
        val hint = activity.adapter.data.firstOrNull { it.isHint }
        // Only a hint still in LOADING is updated, so a hint already resolved while the text was
        // fetched is left alone.
        if (hint != null && hint.hintState == LoadState.LOADING) {
            val lockId = hint.id
            if (text.isNullOrBlank()) {
                activity.updateMsg(lockId) {
                    it.copy(hintState = LoadState.FAILED, hintText = "")
                }
                CenterToast.show(activity, R.string.chat_load_failed)
            } else {
                activity.turnHintText = text
                activity.updateMsg(lockId) {
                    it.copy(hintState = LoadState.LOADED, hintText = text)
                }
                activity.scrollToBottom()
            }
        }
    }
}
