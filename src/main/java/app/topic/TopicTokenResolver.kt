package app.topic

import com.lorrizo.voca.module.call.CallWordDetailSheet
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.widgets.ClickableTokenTextView

/**
 * Resolves the token at [offset] in [text]. Uses the token list from the
 * activity's [MessageTokenCache] first and falls back to
 * [ClickableTokenTextView.resolveLocalWordAt] when no tokens arrived or none
 * matched the offset.
 *
 * This class doesn't manage the [sheet]'s open state; it just calls
 * [CallWordDetailSheet.resolveToken] with the resolved word or phrase.
 */
class TopicTokenResolver(
    private val activity: TopicChatActivity,
    private val messageId: String,
    private val text: String,
    private val offset: Int,
    private val sheet: CallWordDetailSheet
) {
    suspend fun resolve() {
        // Waits at most 8 seconds for segmentation; a timeout or a segmentation failure gives null
        // and falls through to the local word lookup.
        val tokens = activity.tokenizer.getTokens(messageId, text, 8000L)
        val token = (if (tokens != null) {
            ClickableTokenTextView.resolveTokenAt(text, tokens, offset)
        } else null) ?: ClickableTokenTextView.resolveLocalWordAt(text, offset)
        // The sheet is always called, with an empty string when neither lookup found a word.
        sheet.resolveToken(token ?: "")
    }
}
