/*
 * Stores each bot audio level and the time it arrived on the shared session, then forwards the
 * level to any registered listener.
 */
package com.lorrizo.voca.model.realtime

internal class BotAudioLevelListener : RtcClient.AudioLevelListener {
    override fun onAudioLevel(audioLevel: Float) {
        RealtimeCallSession.botAudioLevel = audioLevel
        RealtimeCallSession.botAudioLevelAtMs = RealtimeCallSession.nowMs()
        RealtimeCallSession.aiAudioLevelListener?.invoke(audioLevel)
    }
}
