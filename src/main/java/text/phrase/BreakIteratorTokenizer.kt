package text.phrase

import java.text.BreakIterator
import java.util.Locale

/** For languages written without spaces: tokens are the word segments of the locale's BreakIterator. */
open class BreakIteratorTokenizer(private val locale: Locale) : PhraseNormalizer {

    override fun tokenize(text: String): List<String> {
        val iterator = BreakIterator.getWordInstance(locale)
        iterator.setText(text)
        val out = ArrayList<String>()
        var start = iterator.first()
        var end = iterator.next()
        while (end != BreakIterator.DONE) {
            val piece = text.substring(start, end).trim()
            if (piece.isNotEmpty()) out += piece
            start = end
            end = iterator.next()
        }
        return out
    }

    /** Lower case without punctuation, each word segment one word. */
    override fun normalize(text: String): String =
        tokenize(TokenUtils.stripPunctuation(text.lowercase(locale))).joinToString(" ")
}
