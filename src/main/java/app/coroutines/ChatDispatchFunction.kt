package app.coroutines

import android.os.Handler
import androidx.sqlite.SQLiteConnection
import com.lorrizo.helper.db.KvDao_Impl
import com.lorrizo.helper.db.KvEntity
import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.realtime.aoq.AoqRtcClient
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.module.word.WordFragment
import com.lorrizo.voca.widgets.CallBubbleView

// One-argument callback with two captured values; `kind` selects the body.
class ChatDispatchFunction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : (Any?) -> Any? {

    /**
     * Each kind casts the two captured values and the argument to its own types; a mismatch throws
     * ClassCastException on invoke.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(param: Any?): Any? = when (kind) {
        0 -> {
            val page = first as WordPageController
            val fragment = second as WordFragment
            val idx = param as Int
            // The identity check drops calls made for a page that is no longer the fragment's
            // current one.
            if (page === fragment.currentPage()) fragment.renderDeleteButton(idx)
            Unit
        }
        1 -> TopicChatActivity.renderAiAudioState(first as TopicChatActivity, second as String, param as TtsApiPlayer.State)
        2 -> KvDao_Impl.insertEntity(first as KvDao_Impl, second as KvEntity, param as SQLiteConnection)
        3 -> AoqRtcClient.reportAudioPlaybackTiming(first as AoqRtcClient, second as String, param as String)
        4 -> CallBubbleView.forwardSentenceCallbackA(first as CallBubbleView, second as String, param as Int?)
        5 -> {
            val handler = first as Handler
            // The argument is ignored; this removes pending posts of the captured runnable from
            // the handler.
            handler.removeCallbacks(second as Runnable)
            Unit
        }
        // Kinds 6, 7 and the last one were lambdas of the main, avatar call and questionnaire
        // screens of another build: none of these screens has such a step, so they do nothing.
        6 -> Unit
        7 -> Unit
        8 -> {
            val requestId = first as String
            val selectedOffset = second as CorrectionResult
            val item = param as ChatMessage
            // Only the message whose text equals requestId is replaced, with the correction stored;
            // all others are returned as is.
            if (item.text != requestId) item
            else item.copy(correctionResult = selectedOffset)
        }
        else -> Unit
    }
}
