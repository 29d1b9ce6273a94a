package callstate

/** The reply prompt of the call screen. */
sealed interface PromptInput

data object PromptIdle : PromptInput

data object PromptLoading : PromptInput

data class PromptVisible(val text: String) : PromptInput
