package text.phrase

/**
 * Turns a phrase into display tokens, splits recognised text into phrases and normalises text
 * for matching (case, punctuation, marks), per language.
 */
interface PhraseNormalizer {
    /** The display tokens of one phrase, in order. */
    fun tokenize(text: String): List<String>

    /** Recognised text split into phrases at sentence and clause punctuation. */
    fun split(text: String): List<String> =
        text.split(PHRASE_BREAK).map { it.trim() }.filter { it.isNotEmpty() }

    /** Text made comparable: lower case, punctuation gone, words separated by single spaces. */
    fun normalize(text: String): String

    companion object {
        private val PHRASE_BREAK = Regex("[.!?;,，。！？；、…]+")
    }
}
