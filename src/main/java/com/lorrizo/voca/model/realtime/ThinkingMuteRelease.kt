/*
 * After eight seconds, if the AI is still marked thinking, clears that flag and recomputes the mic
 * mute from whether the AI is speaking.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.helper.utils.Logger
import kotlinx.coroutines.delay

internal suspend fun releaseMicAfterThinkingTimeout() {
    delay(8000L)
    RealtimeCallSession.thinkingMuteJob = null
    if (!RealtimeCallSession.aiThinking) return

    Logger.w(
        "RealtimeCallSession",
        "no answer within 8000ms after thinking, release mic"
    )
    RealtimeCallSession.aiThinking = false
    RealtimeCallSession.applyMicMute(RealtimeCallSession.aiSpeaking)
}
