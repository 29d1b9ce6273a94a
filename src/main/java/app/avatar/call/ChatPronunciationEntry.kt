/*
 * Connects ChatAdapter's pronunciation entry to the activity. Availability comes from
 * CallPronunciationPanel.canAnalyze, the busy state comes from the controller's loading ids, and
 * clicks open the pronunciation view.
 */
package app.avatar.call

import app.call.CallPronunciationPanel
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.call.adapter.ChatAdapter

// 发音入口：委托给 Activity 的 pronunciationController

class ChatPronunciationEntry(
    private val activity: AvatarCallActivity
) : ChatAdapter.PronunciationEntry {
    override fun isAvailable(item: ChatMessage): Boolean = CallPronunciationPanel.canAnalyze(item)
    override fun isBusy(itemId: String): Boolean = activity.pronunciationController.loadingIds.contains(itemId)
    override fun onClick(item: ChatMessage) {
        // Clicks are ignored once the call is ending.
        if (activity.callEnding) return
        activity.pronunciationController.showPronunciation(item)
    }
}
