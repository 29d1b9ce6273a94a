/*
 * Finds the tapped word for the detail sheet. It awaits the view model's tokens and falls back to
 * a local word lookup when there are no tokens or no token match. If neither finds a word, it
 * passes an empty string.
 */
package app.call2

import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallWordDetailSheet
import com.lorrizo.voca.widgets.ClickableTokenTextView

internal class TokenResolver(
    private val activity: CallActivity,
    private val token: String,
    private val text: String,
    private val offset: Int,
    private val sheet: CallWordDetailSheet,
) {

    suspend fun resolve() {
        val tokens = activity._viewModel.awaitTokens(token)
        val word = tokens
            ?.let { ClickableTokenTextView.resolveTokenAt(text, it, offset) }
            ?: ClickableTokenTextView.resolveLocalWordAt(text, offset)
        sheet.resolveToken(word.orEmpty())
    }
}
