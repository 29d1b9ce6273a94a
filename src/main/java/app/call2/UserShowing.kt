package app.call2

/**
 * Holds only the text; AiShowing also carries a response id.
 */
data class UserShowing(val text: String) : PronConfig()
