/*
 * Caches word segmentation per message id and coalesces requests for it. At most one segmentation
 * runs per message at a time. A text that arrives meanwhile is parked, with the latest one
 * winning, and it starts when the current run ends. getTokens callers wait on deferreds that the
 * run completes, bounded by a timeout. onResolved hears of every finished run, including failed
 * ones, which report null.
 */
package app.topic

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class MessageTokenCache(
    private val scope: CoroutineScope,
    private val onResolved: (String, String, List<String>?) -> Unit
) {

    /**
     * Any failure during segmentation becomes null.
     */
    private val segmenter: suspend (String) -> List<String>? = { text ->
        runCatching { DataLoadCoroutine().participle(text) }.getOrNull()
    }

    /**
     * Holds only successful runs, keyed by id, as the text paired with its tokens.
     */
    private val results = HashMap<String, Pair<String, List<String>>>()
    /**
     * Holds the text of the run in flight; an id is present only while its run is active.
     */
    private val lastText = HashMap<String, String>()
    private val pendingText = HashMap<String, String>()
    private val waiters = HashMap<String, MutableList<CompletableDeferred<List<String>?>>>()

    suspend fun getTokens(
        messageId: String,
        text: String,
        timeoutMs: Long
    ): List<String>? {
        val cached = results[messageId]
        if (cached != null && cached.first == text) {
            return cached.second
        }
        submitText(messageId, text)
        // No run is active, for example because the text was blank, so there is nothing to wait
        // for.
        if (!lastText.containsKey(messageId)) return null
        // Returns null if no matching run finishes within timeoutMs.
        val tokens = withTimeoutOrNull(timeoutMs) {
            var result: List<String>?
            do {
                val waiter = CompletableDeferred<List<String>?>()
                waiters.getOrPut(messageId) { mutableListOf() }.add(waiter)
                result = waiter.await()
                // Keep waiting while the run now in flight is the one for the requested text.
            } while (results[messageId]?.first != text && lastText[messageId] == text)
            result
        }
        // Only hand out tokens that still belong to the requested text.
        if (tokens != null && results[messageId]?.first == text) {
            return tokens
        }
        return null
    }

    fun submitText(messageId: String, text: String) {
        if (text.isBlank()) return
        if (results[messageId]?.first == text) return
        val last = lastText[messageId]
        if (last == null) {
            // A fresh run supersedes any parked text.
            pendingText.remove(messageId)
            lastText[messageId] = text
            scope.launch {
                val tokens = segmenter(text)
                // Cleared before waiters wake, so their loop sees whether a follow-up run has
                // started.
                lastText.remove(messageId)
                if (tokens != null) {
                    results[messageId] = text to tokens
                }
                waiters.remove(messageId)?.forEach { it.complete(tokens) }
                onResolved(messageId, text, tokens)
                // Chains the most recently parked text as the next run.
                pendingText.remove(messageId)?.let { submitText(messageId, it) }
            }
            return
        }
        // The text already in flight is not parked again; a different text replaces any text
        // parked earlier.
        if (last != text) {
            pendingText[messageId] = text
        }
    }
}
