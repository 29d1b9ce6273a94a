package com.lorrizo.voca.model.manager

import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ModerationData
import com.lorrizo.request.data.ModerationRequest
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.withTimeout

/**
 * Server-side content moderation.
 *
 * Active ONLY while the app is in review mode ([inReview] = true, via
 * [ReviewGate]). When off every method is a no-op that returns its input
 * unchanged, so no content is sent for moderation.
 */
class ContentModeration(
    private val inReview: () -> Boolean = { ReviewGate.inReview },
    /** Network call; injectable so tests can stub the server response or failure. */
    private val moderate: suspend (String) -> ModerationData? = { text ->
        AppGraph.api.moderateText(ModerationRequest(text)).data
    },
    /** Diagnostic sink; injectable for tests. */
    private val log: (String) -> Unit = { Logger.i(TAG, it) },
) {
    // Read on every access, so review-mode changes apply to existing instances.
    val required: Boolean get() = inReview()

    // A network error or timeout yields null data, so the text is returned unchanged; a null
    // timeoutMs waits without limit.
    suspend fun sanitize(text: String, timeoutMs: Long? = null): String {
        if (!required) return text

        val data = runCatching {
            if (timeoutMs == null) moderate(text) else withTimeout(timeoutMs) { moderate(text) }
        }.getOrNull()

        val risk = data?.risk
        // Only the risk and length are logged, never the text itself.
        log("moderate risk=$risk textLen=${text.length}")

        // Risk 0 or below passes; risk 1 uses the server's filtered text, falling back to full
        // masking if that is null or blank; any other risk masks everything.
        return when {
            data == null || data.risk <= RISK_PASS -> text
            data.risk == RISK_MASKED -> data.filteredText?.takeIf { it.isNotBlank() }
                ?: maskAll(text)
            else -> maskAll(text)
        }
    }

    /**
     * True when the text carries zero information for display: every character
     * is a mask `*` or whitespace. Only reports true while moderation is required.
     */
    fun isFullyMasked(text: String): Boolean =
        required && text.isNotBlank() && text.all { it == MASK_CHAR || it.isWhitespace() }

    companion object {
        const val RISK_PASS = 0
        const val RISK_MASKED = 1
        const val RISK_BLOCK = 2
        private const val TAG = "ContentModeration"
        private const val MASK_CHAR = '*'

        /**
         * App-wide instance gated on [ReviewGate.inReview], so moderation is
         * inert (no-op, returns input unchanged) whenever the app is out of
         * review mode.
         */
        val default: ContentModeration by lazy { ContentModeration() }

        /** Mask every code point (one `*` each). Length-preserving, full coverage. */
        fun maskAll(text: String): String =
            MASK_CHAR.toString().repeat(text.codePointCount(0, text.length))
    }
}
