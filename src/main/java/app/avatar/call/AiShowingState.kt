/*
 * Holds the state of a bubble showing AI text, along with its response and message ids. Equality,
 * hashing and the string form all use exactly those three values, so two instances with equal
 * fields count as the same state.
 */
package app.avatar.call

internal class AiShowingState(
    val text: String,
    val responseId: String,
    val messageId: String,
) : BubbleState {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiShowingState) return false
        if (text != other.text) return false
        if (responseId != other.responseId) return false
        if (messageId != other.messageId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + responseId.hashCode()
        result = 31 * result + messageId.hashCode()
        return result
    }

    override fun toString(): String =
        "AiShowing(text=$text, responseId=$responseId, messageId=$messageId)"
}
