/*
 * Connects the chat adapter's pronunciation buttons to the call screen. Availability comes from
 * the panel's analysis check and busy state from the controller's loading ids.
 */
package app.call2

import app.call.CallPronunciationPanel
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.adapter.ChatAdapter

internal class CallPronunciationEntry(private val activity: CallActivity) : ChatAdapter.PronunciationEntry {
    override fun isAvailable(item: ChatMessage): Boolean =
        CallPronunciationPanel.canAnalyze(item)

    override fun isBusy(itemId: String): Boolean =
        activity.pronunciationController.loadingIds.contains(itemId)

    override fun onClick(item: ChatMessage) {
        // Clicks are ignored once the summary has been launched.
        if (activity.summaryLaunched) return
        activity.pronunciationController.showPronunciation(item)
    }
}
