package com.lorrizo.voca.model.realtime

/**
 * One call engine's client ([VolceRtcClient], [com.lorrizo.voca.model.realtime.aoq.AoqRtcClient]);
 * [RealtimeCallSession] drives whichever [RtcProvider] resolves and hears back through [EventListener].
 */
interface RtcClient {
    val provider: RtcProvider

    fun connect()

    fun disconnect()

    fun isConnected(): Boolean

    /** Plays a TTS file through the engine; false when it could not start. */
    fun playTtsViaEngine(path: String, onFinished: () -> Unit): Boolean

    fun stopTtsViaEngine()

    fun refreshOutputRouteAndGain()

    fun sendInterruptCommand()

    /** Has the bot say [text] as it is. */
    fun sendTTSCommand(text: String, interruptMode: Int)

    /** Hands a user turn typed or recognised on the device to the bot; false when it was not taken. */
    fun sendUserTextToLLM(text: String, interruptMode: Int): Boolean

    fun setCaptureMuted(muted: Boolean)

    /** 0 silences the bot, 100 restores it. */
    fun setBotPlaybackVolume(volume: Int)

    fun setUserAudioFrameListener(listener: UserAudioFrameListener?)

    fun setUserAudioLevelListener(listener: AudioLevelListener?)

    fun setAiAudioLevelListener(listener: AudioLevelListener?)

    interface EventListener {
        fun onConnectionStateChanged(state: RealtimeConnectionState)

        fun onError(t: Throwable)

        fun onIssue(issue: CallIssue)

        fun onBotStageChanged(stage: BotStage)

        fun onBotTranscriptCompleted(itemId: String, text: String)

        fun onUserTranscriptCompleted(itemId: String, text: String, fromServerRelay: Boolean)

        /** The engine lost its link and is reconnecting on its own. */
        fun onConnectionLost()

        fun onConnectionRestored()

        fun onCameraFailed(failure: CameraFailure)

        fun onCameraAvailabilityChanged(available: Boolean)

        fun onCameraPreviewReady()
    }

    /** 16-bit PCM of the user's captured audio. */
    fun interface UserAudioFrameListener {
        fun onUserAudioFrame(pcm: ByteArray, sampleRate: Int, channels: Int)
    }

    /** Level 0..1. */
    fun interface AudioLevelListener {
        fun onAudioLevel(audioLevel: Float)
    }
}
