/*
 * Forwards the user's mic level to the registered listener, reporting 0 while the mic is disabled
 * so muted input shows silence.
 */
package com.lorrizo.voca.model.realtime

internal class UserAudioLevelListener : RtcClient.AudioLevelListener {
    override fun onAudioLevel(audioLevel: Float) {
        val adjusted = if (!RealtimeCallSession.micEnabled) {
            0f
        } else {
            audioLevel
        }
        RealtimeCallSession.userAudioLevelListener?.invoke(adjusted)
    }
}
