package com.lorrizo.voca.model.realtime

import com.lorrizo.helper.utils.Logger
import kotlinx.coroutines.delay

/**
 * Reopens the mic after bot audio has finished playing out.
 *
 * Polls every 60ms until bot audio has been quiet (level <= 0.02, or no
 * level update for more than 500ms) on two consecutive polls, or until
 * 1.2s have passed, then applies the mic mute state from [aiSpeaking].
 */
internal suspend fun RealtimeCallSession.unmuteAfterBotDrain() {
    val drainStart = nowMs()
    val deadline = drainStart + 1200L
    var stableStreak = 0
    // If audio is quiet from the start, the loop ends after two polls and two delays, about 120ms.
    while (stableStreak < 2) {
        if (nowMs() >= deadline) break
        // A level older than 500ms counts as quiet, even if it was loud.
        val stale = nowMs() - botAudioLevelAtMs > 500L
        stableStreak = if (stale || botAudioLevel <= 0.02f) {
            stableStreak + 1
        } else {
            0
        }
        delay(60L)
    }
    botAudioDraining = false
    botDrainJob = null
    Logger.d("RealtimeCallSession", "bot drain done in ${nowMs() - drainStart}ms, provider=$provider")
    applyMicMute(aiSpeaking)
}
