package app.call2

/**
 * Unlike UserShowing, this also carries the response id alongside the text.
 */
data class AiShowing(val text: String, val responseId: String) : PronConfig()
