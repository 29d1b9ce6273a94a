package com.lorrizo.voca.model.realtime.aoq

/**
 * Per-round playback metrics: delay until the first voiced frame after response creation,
 * total voiced duration and transcript length.
 */
class AoqPlaybackRoundStats {
    private companion object {
        @Deprecated("Voiced level threshold")
        const val VOICED_LEVEL = 0.3f
    }

    /** Total duration of playback frames at or above the voiced level. */
    private var voicedTotalMs: Double = 0.0
    private var firstVoicedAt: Double = 0.0
    private var createdAt: Double = 0.0

    var firstVoicedDelayMs: Long? = null
        private set

    var transcriptChars: Int = 0
        private set

    val voicedMs: Long
        get() = voicedTotalMs.toLong()

    /** Returns the delay in whole milliseconds when this is the round's first voiced frame. */
    fun onPlaybackFrame(now: Double, level: Float, generatedSilence: Boolean, frameMs: Double): Long? {
        // A createdAt of 0.0 means no response has been created yet, so frames before
        // onResponseCreated are ignored.
        if (createdAt != 0.0 && !generatedSilence && !(level < VOICED_LEVEL)) {
            voicedTotalMs += frameMs
            if (firstVoicedAt == 0.0) {
                firstVoicedAt = now
                // The value is truncated to whole ms. Created at 10.0 with the first voiced frame
                // at 10.3504 gives 350.
                val delay = ((now - createdAt) * 1000).toLong()
                firstVoicedDelayMs = delay
                return delay
            }
        }
        return null
    }

    fun onResponseCreated(now: Double) {
        createdAt = now
        firstVoicedAt = 0.0
        voicedTotalMs = 0.0
        firstVoicedDelayMs = null
        transcriptChars = 0
    }

    fun onTranscript(text: String) {
        // This replaces the count rather than adding to it, so it holds the length of the latest
        // text.
        transcriptChars = text.length
    }
}
