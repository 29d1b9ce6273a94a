/*
 * Holds one transcript line and its speaker. toString labels it TranscriptEntry.
 */
package app.avatar.call

internal data class TranscriptEntry2(
    val itemId: String,
    val isUser: Boolean,
    val text: String
) {
    override fun toString(): String = "TranscriptEntry(itemId=$itemId, isUser=$isUser, text=$text)"
}
