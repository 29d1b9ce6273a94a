package app.avatar.call

/** How the avatar call was entered: the home avatar entry, or a role-play topic. */
enum class CallMode { FREE_CHAT, ROLE_PLAY }

/** Who holds the turn in the avatar call. */
enum class CallState { IDLE, USER_SPEAKING, THINKING, AI_SPEAKING }

/** Kind of a task chat; the task panel's word, phrase and topic tasks. */
enum class TaskType { WORD, PHRASE, TOPIC }

/** Next step when the user turns the camera on. */
enum class CameraConsentStep { SHOW_CONSENT, REQUEST_SYSTEM_PERMISSION, ENABLE }

/** The subtitle bubble over the avatar: hidden, or the AI's ([AiShowingState]) or user's ([UserShowing]) line. */
sealed interface BubbleState {
    data object Hidden : BubbleState
}

/** The reply prompt: hidden, loading, or shown ([VisibleText]). */
sealed interface OverlayState {
    data object Hidden : OverlayState
    data object Loading : OverlayState
}

/**
 * One-shot events from AvatarCallVM to the avatar call screen: besides these, [ShowToast],
 * [LaunchSummary] and EmptyCallHandler (close the screen).
 */
interface CallEvent

/** Settling has begun: the screen freezes and shows the summary loading. */
data object PrepareSummary : CallEvent

/** The free trial time is used up. */
data object TrialExpired : CallEvent

/** Little free trial time is left. */
data object LowBalanceWarning : CallEvent
