/*
 * Waits ten seconds, then gives up on an opening greeting that is still flagged as playing but was
 * never reported started. It is left alone when a context switch is pending.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.helper.utils.Logger
import kotlinx.coroutines.delay

internal suspend fun awaitOpeningStartTimeout() {
    delay(10000L)
    // Cleared on every path, because this run has fired whether or not it acts.
    RealtimeCallSession.openingStartWatchdog = null
    if (!RealtimeCallSession.openingGreetingPlaying || RealtimeCallSession.openingStartedEmitted || RealtimeCallSession.contextSwitchPending) {
        return
    }
    Logger.w("RealtimeCallSession", "opening never started in 10000ms, release mic")
    // Marking the greeting completed and recomputing the mute lets the user speak instead of
    // staying muted.
    RealtimeCallSession.openingGreetingPlaying = false
    RealtimeCallSession.openingCompleted = true
    RealtimeCallSession.applyMicMute(RealtimeCallSession.aiSpeaking)
    RealtimeCallSession.emit(RealtimeUiEvent.OpeningGreetingCompleted)
}
