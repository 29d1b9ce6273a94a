package text.phrase

/** A token of a phrase: its position [id], the text as shown and its normalised form for matching. */
data class PhraseToken(
    val id: Int,
    val original: String,
    val normalized: String,
)
