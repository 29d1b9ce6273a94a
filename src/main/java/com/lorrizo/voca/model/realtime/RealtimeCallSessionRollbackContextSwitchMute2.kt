/*
 * Undoes the muting from a failed context switch: clears the greeting and pending flags, sets bot
 * playback volume back to 100, restores the mic mute from aiSpeaking, then reports
 * TASK_SWITCH_FAILED.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.voca.model.realtime.RealtimeCallSession.aiSpeaking
import com.lorrizo.voca.model.realtime.RealtimeCallSession.applyMicMute
import com.lorrizo.voca.model.realtime.RealtimeCallSession.contextSwitchPending
import com.lorrizo.voca.model.realtime.RealtimeCallSession.emitIssue
import com.lorrizo.voca.model.realtime.RealtimeCallSession.openingGreetingPlaying

private fun rollbackContextSwitchMute2(c: RtcClient) {
    openingGreetingPlaying = false
    contextSwitchPending = false
    c.setBotPlaybackVolume(100)
    applyMicMute(aiSpeaking)
    emitIssue(CallIssue.TASK_SWITCH_FAILED)
}
