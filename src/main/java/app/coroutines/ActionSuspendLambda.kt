package app.coroutines

import app.topic.TopicChatMessage
import com.lorrizo.request.data.TranslateSentenceBody
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Sentence translation (volce/translate) of a chat message. Kind 2 translates a topic chat message
 * and returns the translation (null without one); kind 9 translates a call message and returns the
 * whole response. [completion] is where the compiled form passed its continuation; it is not used.
 */
class ActionSuspendLambda(
    private val message: Any?,
    @Suppress("unused") private val completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        2 -> AppGraph.api.translateSentence(TranslateSentenceBody((message as TopicChatMessage).text)).data?.translation
        else -> AppGraph.api.translateSentence(TranslateSentenceBody((message as ChatMessage).text))
    }
}
