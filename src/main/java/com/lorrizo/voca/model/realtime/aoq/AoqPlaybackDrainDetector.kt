package com.lorrizo.voca.model.realtime.aoq

/**
 * Detects that SDK playback has drained, either from a run of SDK-generated silence frames or
 * from a run of quiet playback statistics. If neither signal arrives in time, a timeout reason
 * is reported instead.
 */
class AoqPlaybackDrainDetector {
    enum class Reason(val label: String) {
        GENERATED_SILENCE("SDK 连续静音帧"),
        QUIET_STATISTICS("播放统计持续静音"),
        STATISTICS_TIMEOUT("播放回调超时"),
    }

    private var waitingSince: Double? = null
    private var roundStartedAt: Double? = null
    private var lastStatsAt: Double? = null
    private var lastValidStatsAt: Double? = null
    private var lastFrameAt: Double? = null
    private var lastAudibleAt: Double? = null
    private var generatedSilenceSince: Double? = null
    private var quietSince: Double? = null
    private var quietSampleCount = 0
    private var inRoundSilenceSince: Double? = null
    private var hasReceivedAudioFrame = false

    companion object {
        private const val SILENCE_LEVEL = 0.02f
        const val QUIET_DURATION = 0.35
        const val MINIMUM_QUIET_SAMPLES = 2
        /** Largest gap between playback frames that still counts as one continuous run. */
        const val MAXIMUM_FRAME_GAP = 0.10
        const val GENERATED_SILENCE_DURATION = 0.25
        /** Largest gap between playback statistics that keeps the current quiet window. */
        const val MAXIMUM_STATS_GAP = 5.0
        const val STALL_DURATION = 6.0
        const val STATISTICS_TIMEOUT = 180.0
    }

    fun beginWaiting(now: Double) {
        resetObservations()
        // A re-arm within a round keeps the earlier round start, so the stall baseline does not
        // move.
        if (roundStartedAt == null) roundStartedAt = now
        waitingSince = now
    }

    fun cancelWaiting() {
        waitingSince = null
        roundStartedAt = null
        hasReceivedAudioFrame = false
        resetObservations()
    }

    fun drainReason(now: Double): Reason? {
        val startedAt = waitingSince ?: return null
        val lastFrame = lastFrameAt
        // While real audio has arrived and frames are still coming within MAXIMUM_FRAME_GAP, only
        // a generated-silence run can end the wait. Quiet statistics are not checked until frames
        // stop.
        if (hasReceivedAudioFrame && lastFrame != null && now >= lastFrame &&
            now - lastFrame <= MAXIMUM_FRAME_GAP
        ) {
            val silenceStart = generatedSilenceSince
            // The run is measured up to the last frame, not to now. Silence from 1.00 with the
            // last frame at 1.25 gives 0.25, which is enough.
            if (silenceStart != null && lastFrame - silenceStart >= GENERATED_SILENCE_DURATION) {
                return Reason.GENERATED_SILENCE
            }
            return null
        }

        val currentQuietSince = quietSince
        val lastStats = lastStatsAt
        // Needs statistics within the last 5 s, at least two zero-volume samples, and a span of at
        // least 0.35 s. For example, zeros at 2.0 and 2.4 span 0.4 s.
        if (currentQuietSince != null && lastStats != null && now >= lastStats &&
            now - lastStats <= MAXIMUM_STATS_GAP &&
            quietSampleCount >= MINIMUM_QUIET_SAMPLES &&
            lastStats - currentQuietSince >= QUIET_DURATION
        ) {
            return Reason.QUIET_STATISTICS
        }

        // Null-volume statistics never set lastValidStatsAt, so they do not delay the timeout. The
        // timeout counts 180 s from the later of the last valid statistics and the last frame, or
        // from the wait start when neither exists.
        val lastValidStats = lastValidStatsAt ?: startedAt
        val lastAudioSignal = listOfNotNull(lastValidStats, lastFrame ?: startedAt).max()
        if (now - lastAudioSignal >= STATISTICS_TIMEOUT) return Reason.STATISTICS_TIMEOUT
        return null
    }

    /**
     * True once no playback frame has arrived for [STALL_DURATION], or once generated silence
     * has lasted that long within the round.
     */
    fun isStalled(now: Double): Boolean {
        val startedAt = roundStartedAt ?: return false
        // Before any frame arrives, a stall is timed from the later of the round start and the
        // wait start.
        val signalSince = lastFrameAt ?: maxOf(startedAt, waitingSince ?: startedAt)
        if (now >= signalSince && now - signalSince >= STALL_DURATION) return true

        return inRoundSilenceSince?.let { silenceStarted ->
            lastFrameAt?.let { it - silenceStarted >= STALL_DURATION } == true
        } ?: false
    }

    val isWaiting: Boolean
        get() = waitingSince != null

    /**
     * Record one playback packet. Late frames and frames before the round started are ignored.
     */
    fun playbackFrameDidArrive(isGeneratedSilence: Boolean, level: Float, now: Double) {
        val startedAt = roundStartedAt ?: return
        if (now < startedAt || level.isNaN() || level < 0f) return
        lastFrameAt?.let { previous ->
            if (now <= previous) return
            // A gap between frames ends the current generated-silence run.
            if (now - previous > MAXIMUM_FRAME_GAP) generatedSilenceSince = null
        }
        lastFrameAt = now
        // Only non-silence frames set this flag. beginWaiting does not clear it; cancelWaiting
        // does.
        if (!isGeneratedSilence) hasReceivedAudioFrame = true
        // Track the current run of generated silence within the round.
        if (isGeneratedSilence) {
            if (inRoundSilenceSince == null) inRoundSilenceSince = now
        } else {
            inRoundSilenceSince = null
        }

        // Frames before arming still update lastFrameAt and the in-round silence run, but not
        // drain state.
        val armedAt = waitingSince ?: return
        if (now < armedAt) return
        if (level > SILENCE_LEVEL) recordAudibleSample(now)
        if (isGeneratedSilence && level <= SILENCE_LEVEL) {
            val lastAudible = lastAudibleAt
            // Silence that is not later than the last audible sample does not start a run.
            if (lastAudible != null && now <= lastAudible) return
            if (generatedSilenceSince == null) generatedSilenceSince = now
        } else {
            generatedSilenceSince = null
        }
    }

    // Statistics that do not move forward in time are ignored.
    fun playbackStatsDidArrive(volume: Int?, now: Double) {
        val startedAt = waitingSince ?: return
        if (now < startedAt) return
        lastStatsAt?.let { previous ->
            if (now <= previous) return
            // A large gap between statistics breaks the quiet window.
            if (now - previous > MAXIMUM_STATS_GAP) resetQuietWindow()
        }
        lastStatsAt = now
        if (volume == null) {
            // Do not carry a quiet window across a missing-signal interval.
            resetQuietWindow()
            return
        }
        // A null volume above still advanced lastStatsAt but resets the quiet window.
        lastValidStatsAt = now
        if (volume == 0) {
            // A quiet sample not later than the last audible one does not count.
            val lastAudible = lastAudibleAt
            if (lastAudible != null && now <= lastAudible) return
            if (quietSince == null) quietSince = now
            quietSampleCount += 1
        } else {
            recordAudibleSample(now)
        }
    }

    /** Start a new measurement interval for a new round. */
    fun roundDidStart(now: Double) {
        // Unlike beginWaiting, this always replaces the round start.
        cancelWaiting()
        roundStartedAt = now
    }

    /** Time spent waiting so far, or 0 when not waiting. */
    fun waited(now: Double): Double = waitingSince?.let { maxOf(0.0, now - it) } ?: 0.0

    private fun recordAudibleSample(now: Double) {
        lastAudibleAt?.let { previous ->
            if (now <= previous) return
        }
        lastAudibleAt = now
        resetQuietWindow()
        // Only a silence run that started at or before this sample is cleared.
        generatedSilenceSince?.let { silenceStart ->
            if (now >= silenceStart) generatedSilenceSince = null
        }
    }

    private fun resetObservations() {
        lastStatsAt = null
        lastValidStatsAt = null
        lastFrameAt = null
        lastAudibleAt = null
        generatedSilenceSince = null
        inRoundSilenceSince = null
        resetQuietWindow()
    }

    private fun resetQuietWindow() {
        quietSince = null
        quietSampleCount = 0
    }
}
