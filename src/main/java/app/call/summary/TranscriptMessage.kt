package app.call.summary

/**
 * isUser selects the user or AI layout in MessageListAdapter.
 */
data class TranscriptMessage(
    val text: String,
    val isUser: Boolean,
)
