package com.lorrizo.voca.model.pronunciation

import kotlin.math.sqrt

/**
 * Locates the speech region inside a mic recording by energy.
 *
 * The recording is cut *slightly wider* than the detected speech so the
 * first/last phoneme is never clipped.
 */
object PcmSpeechTrimmer {
    /**
     * Frame count is recomputed from the byte length, so PCM of any sample rate and channel count
     * maps onto the same 20 ms grid.
     */
    const val FRAME_MS = 20               // RMS analysis window
    private const val WINDOW_FRAMES = 8   // ~160 ms hangover window (bridges short pauses)
    private const val ACTIVE_FRAMES_IN_WINDOW = 4 // ≥4 of 8 frames loud → speech onset
    private const val MIN_FRAMES = 50     // too-short recording → don't trim
    const val LEAD_PAD_MS = 600           // silence kept before speech onset
    const val TAIL_PAD_MS = 800           // silence kept after speech end

    /** Trimmed window, in ms relative to the *start of the recording*. */
    data class Bounds(val startMs: Int, val endMs: Int)

    /**
     * @return the trimmed window, or null when no speech is found.
     */
    fun speechBounds(pcm: ByteArray, sampleRate: Int, channels: Int): Bounds? {
        if (sampleRate <= 0 || channels <= 0) return null
        val bytesPerFrame = channels * 2
        /**
         * Integer maths, e.g. 16000 Hz mono: 16000*20/1000 = 320 samples * 2 bytes = 640 bytes.
         * Below 50 Hz this rounds to 0.
         */
        val frameBytes = sampleRate * FRAME_MS / 1000 * bytesPerFrame
        if (frameBytes <= 0) return null
        /**
         * A trailing partial frame is not analysed.
         */
        val frames = pcm.size / frameBytes
        if (frames < MIN_FRAMES) return null

        val rms = frameRms(pcm, frames, frameBytes)

        // Adaptive threshold from the sorted frame levels.
        val sorted = rms.sorted()
        /**
         * frames is at least 50 here, so this index is at least 10.
         */
        val noise = sorted[frames / 5]                                        // 20th percentile ≈ quiet floor
        val peak = sorted[maxOf(0, frames - 5)]                               // near the loudest frames ≈ speech level
        /**
         * Example: noise 200, peak 4000 gives max(800, max(500, 100)) = 800. The 100 floor stops
         * near-digital-silence from counting as speech.
         */
        val threshold = maxOf(noise * 4, maxOf(peak / 8, 100.0))
        if (peak <= threshold) return null                                    // nothing clearly above floor

        val active = BooleanArray(frames) { rms[it] > threshold }

        val first = firstActiveFrame(active) ?: return null
        val last = lastActiveFrame(active) ?: return null
        if (last < first) return null

        /**
         * Long avoids Int overflow of samples*1000 on long recordings. This counts the partial
         * frame dropped above, so the tail pad can reach the true end.
         */
        val totalMs = (pcm.size / bytesPerFrame).toLong() * 1000 / sampleRate   // recording length
        /**
         * Example: onset frame 45 gives 900 - 600 = 300 ms. Onsets before 600 ms clamp to 0.
         */
        val start = maxOf(0, first * FRAME_MS - LEAD_PAD_MS)
        val end = minOf(totalMs.toInt(), (last + 1) * FRAME_MS + TAIL_PAD_MS)
        return if (end > start) Bounds(start, end) else null
    }

    /** Per-frame RMS amplitude of 16-bit little-endian interleaved PCM. */
    private fun frameRms(pcm: ByteArray, frames: Int, frameBytes: Int): DoubleArray {
        val samplesPerFrame = frameBytes / 2
        return DoubleArray(frames) { f ->
            val base = f * frameBytes
            var sum = 0.0
            for (i in 0 until samplesPerFrame) {
                // Masking stops the low byte's sign from corrupting the high bits.
                val lo = pcm[base + i * 2].toInt() and 0xFF
                val hi = pcm[base + i * 2 + 1].toInt()
                // toShort keeps the high byte's sign, giving a signed 16-bit sample.
                val s = ((hi shl 8) or lo).toShort().toDouble()
                sum += s * s
            }
            sqrt(sum / samplesPerFrame)
        }
    }

    /** First frame whose hangover window holds ≥ [ACTIVE_FRAMES_IN_WINDOW] active frames. */
    private fun firstActiveFrame(active: BooleanArray): Int? {
        val n = active.size
        if (n < WINDOW_FRAMES) return null
        var count = (0 until WINDOW_FRAMES).count { active[it] }
        val limit = n - WINDOW_FRAMES
        for (i in 0..limit) {
            if (count >= ACTIVE_FRAMES_IN_WINDOW) {
                // Returns the first loud frame in the window, not i, so onset never lands on a
                // quiet leading frame.
                return (i until i + WINDOW_FRAMES).firstOrNull { active[it] }
            }
            // Sliding past limit would read active[n].
            if (i == limit) break
            if (active[i]) count--
            if (active[i + WINDOW_FRAMES]) count++
        }
        return null
    }

    /** Mirror of [firstActiveFrame] scanning from the end; returns the frame index of the last hit. */
    private fun lastActiveFrame(active: BooleanArray): Int? {
        val reversed = BooleanArray(active.size) { active[active.size - 1 - it] }
        val f = firstActiveFrame(reversed) ?: return null
        // Maps the reversed index back to the original order.
        return active.size - 1 - f
    }
}
