/*
 * Finds the word at a tap offset for an avatar word sheet. It waits for the view model's tokens
 * for the session text, resolves the word at the offset and passes it to the sheet. Afterwards it
 * may report the tokens back.
 */
package app.avatar.call

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.AvatarWordDetailSheet
import com.lorrizo.voca.widgets.ClickableTokenTextView

internal class WordDetailLoader(
    private val activity: AvatarCallActivity,
    private val sessionId: String,
    private val text: String,
    private val tokenOffset: Int,
    private val wordSheet: AvatarWordDetailSheet,
    private val onTokensResolved: ((List<String>) -> Unit)?,
) {
    suspend fun load() {
        val viewModel: AvatarCallVM = activity.viewModel
        val tokens = viewModel.awaitTokens(sessionId, text)
        // Fall back to the local word lookup when no token covers the offset.
        val word = (tokens?.let { ClickableTokenTextView.resolveTokenAt(text, it, tokenOffset) }
            ?: ClickableTokenTextView.resolveLocalWordAt(text, tokenOffset)).orEmpty()

        // Receives an empty string when neither the token lookup nor the local lookup finds a
        // word.
        wordSheet.resolveToken(word)
        // The callback is skipped when tokens are null or the activity's current sheet is a
        // different instance from this one.
        if (tokens != null && activity.wordSheet === wordSheet) onTokensResolved?.invoke(tokens)
    }
}
