package actions

import com.lorrizo.voca.model.vo.ChatMessage
import kotlin.jvm.internal.Ref

/**
 * Message update that stores fetched tokens (kind 4, the one the call screen uses): the tokens
 * belong to [text], so a message whose text has changed since is returned unchanged, and
 * [didUpdate] tells the caller whether they were stored.
 */
class MessageLambda(
    private val text: String,
    private val didUpdate: Ref.BooleanRef,
    private val kind: Int,
    private val tokens: List<String>,
) : (ChatMessage) -> ChatMessage {
    override fun invoke(message: ChatMessage): ChatMessage {
        if (message.text != text) return message
        didUpdate.element = true
        return message.copy(tokens = tokens)
    }
}
