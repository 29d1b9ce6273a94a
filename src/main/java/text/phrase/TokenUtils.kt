package text.phrase

object TokenUtils {
    private val WHITESPACE = Regex("\\s+")
    private val PUNCTUATION = Regex("[\\p{P}\\p{S}&&[^'’]]+")

    /** Words of already normalised text, split at whitespace. */
    fun splitWords(text: String): ArrayList<String> =
        text.split(WHITESPACE).filterTo(ArrayList()) { it.isNotEmpty() }

    /** Punctuation and symbols replaced by spaces; apostrophes inside words stay. */
    fun stripPunctuation(text: String): String = text.replace(PUNCTUATION, " ")
}
