/*
 * Normalizes text for matching by lowercasing it in the given locale, stripping punctuation and
 * accents, then rejoining the words with single spaces.
 */
package app.matching

import java.text.Normalizer
import java.util.Locale
import text.phrase.PhraseNormalizer
import text.phrase.TokenUtils

/** Languages written with spaces: tokens at whitespace; matching ignores case, punctuation and accents. */
class EnglishNormalizer(private val locale: Locale = Locale.ENGLISH) : PhraseNormalizer {
    private val marks = Regex("\\p{Mn}+")

    override fun tokenize(text: String): List<String> = TokenUtils.splitWords(text)

    override fun normalize(text: String): String {
        val stripped = TokenUtils.stripPunctuation(text.lowercase(locale))
        // NFD splits é into e plus a combining mark, and the Mn regex then removes that mark.
        val plain = Normalizer.normalize(stripped, Normalizer.Form.NFD).replace(marks, "")
        return TokenUtils.splitWords(plain).joinToString(" ")
    }
}
