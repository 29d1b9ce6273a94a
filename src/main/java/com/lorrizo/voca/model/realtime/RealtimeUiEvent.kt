/*
 * Defines a closed set of realtime call events, each either a value carrier or a singleton.
 * Because the interface is sealed, a consumer can match them exhaustively with a when expression,
 * and the compiler flags any unhandled case that gets added.
 */
package com.lorrizo.voca.model.realtime

sealed interface RealtimeUiEvent {
    data class CameraFailed(val failure: CameraFailure) : RealtimeUiEvent
    data class CameraPreviewChanged(val ready: Boolean) : RealtimeUiEvent
    data class CameraStateChanged(val on: Boolean) : RealtimeUiEvent
    data class CameraAvailabilityChanged(val available: Boolean) : RealtimeUiEvent
    data class BotTranscript(val itemId: String, val text: String) : RealtimeUiEvent
    /**
     * Local defaults to false, so a transcript is marked local only when its creator passes true.
     */
    data class UserTranscript(
        val itemId: String,
        val text: String,
        val local: Boolean = false,
    ) : RealtimeUiEvent
    /**
     * These data objects carry no payload, so every emission of one equals every other.
     */
    data object BotListening : RealtimeUiEvent
    data object BotThinking : RealtimeUiEvent
    data object BotAnswering : RealtimeUiEvent
    data object BotAnswerFinished : RealtimeUiEvent
    data object BotInterrupted : RealtimeUiEvent
    data object OpeningGreetingStarted : RealtimeUiEvent
    data object OpeningGreetingCompleted : RealtimeUiEvent
    data object ContentBlocked : RealtimeUiEvent
    data object Reconnected : RealtimeUiEvent
    data object ConnectionLost : RealtimeUiEvent
    data object HoldSendFailed : RealtimeUiEvent
    data class ServerError(val raw: String) : RealtimeUiEvent
    data class ClientError(val cause: Throwable) : RealtimeUiEvent
    data class WelcomeTextResolved(val text: String) : RealtimeUiEvent
    /**
     * Issue and RecoveryNeeded wrap the same CallIssue type, so only the event type tells a
     * consumer which one was raised.
     */
    data class Issue(val issue: CallIssue) : RealtimeUiEvent
    data class RecoveryNeeded(val issue: CallIssue) : RealtimeUiEvent
}
