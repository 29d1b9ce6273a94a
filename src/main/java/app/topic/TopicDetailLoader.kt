/*
 * Fetches topic info, then hides the loading overlay and shows either the failure view or the
 * bound topic with its start controls.
 */
package app.topic

import android.os.SystemClock
import android.view.View
import com.lorrizo.request.data.ChatTopicInfoRequest
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.chat.TopicDetailActivity
import kotlinx.coroutines.delay

// 串行执行：等最短占位时间（300ms）后再渲染数据。
class TopicDetailLoader(private val startTime: Long, private val activity: TopicDetailActivity) {
    suspend operator fun invoke() {
        // Any exception becomes null, so a failed call and null data both lead to the failure
        // view.
        val info = runCatching {
            AppGraph.api.getChatTopicInfo(ChatTopicInfoRequest(activity.topicId)).data
        }.getOrNull()
        // Example: if 120 ms have passed since startTime, this waits 180 ms; past 300 ms the wait
        // is 0.
        delay((300L - (SystemClock.elapsedRealtime() - startTime)).coerceAtLeast(0))
        activity.binding.loadingOverlay.visibility = View.GONE
        if (info == null) {
            // 接口失败：显示失败视图。
            activity.binding.viewLoadFailed.visibility = View.VISIBLE
            return
        }
        activity.topicInfo = info
        activity.bind(info)
        activity.binding.btnStart.visibility = View.VISIBLE
        activity.binding.viewPhraseEntry.root.visibility = View.VISIBLE
        activity.prewarmPrologueIfEntitled(info)
    }
}
