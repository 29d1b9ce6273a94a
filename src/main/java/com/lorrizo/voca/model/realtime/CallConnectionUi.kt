package com.lorrizo.voca.model.realtime

/**
 * The call screen's connection state (a pure model), reduced from realtime UI events:
 *  - [RealtimeUiEvent.ConnectionLost]: reconnecting;
 *  - [RealtimeUiEvent.Reconnected]: back to normal;
 *  - [RealtimeUiEvent.RecoveryNeeded]: the user must choose to recover or leave.
 */
sealed interface CallConnectionUi {
    data object Normal : CallConnectionUi
    data object Reconnecting : CallConnectionUi
    data class RecoveryNeeded(val issue: CallIssue) : CallConnectionUi

    /** Events other than the three connection ones return this unchanged. */
    fun reduce(event: RealtimeUiEvent): CallConnectionUi = when (event) {
        is RealtimeUiEvent.ConnectionLost -> Reconnecting
        is RealtimeUiEvent.Reconnected -> Normal
        is RealtimeUiEvent.RecoveryNeeded -> RecoveryNeeded(event.issue)
        else -> this
    }
}
