package com.lorrizo.voca.model.realtime

internal suspend fun beginContextSwitchMute(rtcClient: RtcClient) {
    RealtimeCallSession.history.interruptReply()
    // Track the next greeting as not yet started; contextSwitchPending makes any still-firing
    // watchdog return without releasing the mic.
    RealtimeCallSession.openingGreetingPlaying = true
    RealtimeCallSession.openingStartedEmitted = false
    RealtimeCallSession.contextSwitchPending = true
    RealtimeCallSession.openingStartWatchdog?.cancel()
    // Silence the bot's playback and interrupt it while the context switches.
    rtcClient.setBotPlaybackVolume(0)
    rtcClient.sendInterruptCommand()
    RealtimeCallSession.applyMicMute(RealtimeCallSession.aiSpeaking)
}
