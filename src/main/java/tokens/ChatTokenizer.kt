package tokens

import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ParticipleBody
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Splits chat lines into word tokens (volce/participle) so that words can be tapped. Each
 * (message, text) is requested once; [onTokens] gets the result, and [await] waits for it.
 */
class ChatTokenizer(
    private val scope: CoroutineScope,
    private val onTokens: (messageId: String, text: String, tokens: List<String>) -> Unit,
) {
    private val results = HashMap<Pair<String, String>, CompletableDeferred<List<String>?>>()

    /** Starts tokenizing [text] of [messageId] unless that text is requested already. */
    fun request(messageId: String, text: String) {
        deferredFor(messageId, text)
    }

    /** The tokens of [text], requesting them if needed; null on failure or after [timeoutMs]. */
    suspend fun await(messageId: String, text: String, timeoutMs: Long): List<String>? =
        withTimeoutOrNull(timeoutMs) { deferredFor(messageId, text).await() }

    @Synchronized
    private fun deferredFor(messageId: String, text: String): CompletableDeferred<List<String>?> {
        val key = messageId to text
        results[key]?.let { return it }
        val deferred = CompletableDeferred<List<String>?>()
        results[key] = deferred
        scope.launch {
            val tokens = runCatching { AppGraph.api.participle(ParticipleBody(text)).data?.tokens }
                .onFailure { Logger.e("ChatTokenizer", "participle failed: ${it.message}") }
                .getOrNull()
            // A failed text may be requested again.
            if (tokens != null) onTokens(messageId, text, tokens)
            else synchronized(this@ChatTokenizer) { results.remove(key) }
            deferred.complete(tokens)
        }
        return deferred
    }
}
