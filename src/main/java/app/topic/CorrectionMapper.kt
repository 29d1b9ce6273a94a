/*
 * Maps a message to a copy carrying the given correction result, choosing the message type by
 * kind.
 */
package app.topic

import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.voca.model.vo.ChatMessage

// kind 为 0 时更新 TopicChatMessage 的纠错结果，否则更新 ChatMessage 的纠错结果。
class CorrectionMapper(private val result: CorrectionResult?, private val kind: Int) :
    (Any?) -> Any? {
    override fun invoke(m: Any?): Any? = when (kind) {
        // Only this branch also clears grammarChecking.
        0 -> (m as TopicChatMessage).copy(correctionResult = result, grammarChecking = false)
        else -> (m as ChatMessage).copy(correctionResult = result)
    }
}
