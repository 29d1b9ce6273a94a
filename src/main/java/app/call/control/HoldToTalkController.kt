/*
 * Runs hold-to-talk capture. The first accepted press opens one AudioRecord, and an IO loop reads
 * it for as long as audioRecord still points to it. That loop turns samples into 16-bit
 * little-endian bytes and appends them to pcmBuffer only while recording is true, checked under
 * lock. It also posts a smoothed level and the countdown. A release snapshots and clears the
 * buffer under the same lock, renders HoldLoading, and then either returns to standby or calls
 * submitHoldToTalk. Every state change except the one in cancelAll goes through setState, which
 * stores and renders; resolveState chooses standby or disabled from holdEnabled.
 */
package app.call.control

import app.call.CallActionCoroutine
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.gson.Gson
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.autotest.MicInjection
import com.lorrizo.voca.model.network.AppGraph
import f9.CallHost
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.log10
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Hold-to-talk capture for the call and avatar screens. One AudioRecord is kept running across
 * presses, and samples are stored only while recording is true. The release turns them into a
 * WAV for ASR, and the text goes to the call as the user's turn. [render] shows each state.
 */
class HoldToTalkController(
    activity: AppCompatActivity,
    internal val scope: LifecycleCoroutineScope,
    onLevel: (Float) -> Unit = {},
    private val render: (HoldBlockState) -> Unit,
) : PushToTalkListener {
    internal val host = CallHost(activity, onLevel)
    internal val context: AppCompatActivity = activity
    // 50 dp converted to pixels; at density 3.0 the hold cancels once the finger is dragged more
    // than 150 px upward.
    private val cancelThreshold = activity.resources.displayMetrics.density * 50f
    private val cacheDir: File = activity.cacheDir


    // At 16 kHz mono 16-bit, one second is 32000 bytes, so the 120 s cap holds at most about 3.84
    // MB.
    private val sampleRate = 16000
    private val bytesPerSample = 2

    // Volatile because the IO loop's while condition reads it to know when to stop.
    @Volatile
    internal var audioRecord: AudioRecord? = null
    private var recordingJob: Job? = null
    private var sendJob: Job? = null
    var pressJob: Job? = null
    // Replaced with a new stream rather than reset, so a byte array already taken stays intact.
    private var pcmBuffer = ByteArrayOutputStream()

    // Volatile because the IO loop reads it outside the lock to skip chunks cheaply.
    @Volatile
    internal var recording = false

    var state: HoldBlockState = HoldDisabled
        private set
    private var holdEnabled = false

    private var pressStartTime = 0L
    private val maxRecordSeconds = 120
    // With a 120 s cap and a 10 s warning, the countdown appears from 110 s of holding.
    private val warningSeconds = 10
    // Makes the cap's timeout action fire once per press.
    private var warned = false
    private var visualLevel = 0f
    private var lastLevelPostAt = 0L
    private var slideCancelled = false

    /** Whether the current hold was slid up to cancel. */
    val slideCancel: Boolean get() = slideCancelled

    // Guards pcmBuffer and recording together, so a chunk is never written after a snapshot.
    internal val lock = Any()

    fun startHold() {
        // A press starts only from the standby state; every other state ignores it.
        if (state != HoldStandby) return
        host.onHoldPressStarted()
        slideCancelled = false
        warned = false

        // Only the first press opens the mic; later presses reuse the running recorder.
        if (audioRecord == null) {
            val minBuf = AudioRecord.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
            )
            // A zero or negative value is an error code, not a size.
            if (minBuf <= 0) {
                Logger.e("HoldToTalk", "getMinBufferSize failed: $minBuf")
                host.showMicError()
                return
            }
            // Voice communication is tried first, then the plain mic.
            val sources = intArrayOf(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                MediaRecorder.AudioSource.MIC
            )
            var rec: AudioRecord? = null
            for (src in sources) {
                val candidate = try {
                    AudioRecord(
                        src,
                        sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        minBuf * 4
                    )
                } catch (_: Throwable) {
                    null
                }
                // A constructor that does not throw can still leave the recorder uninitialised, so
                // its state is checked, and a failed candidate is released before the next one is
                // tried.
                if (candidate != null && candidate.state == AudioRecord.STATE_INITIALIZED) {
                    rec = candidate
                    Logger.i("HoldToTalk", "AudioRecord ready source=$src")
                    break
                }
                Logger.w("HoldToTalk", "AudioRecord init failed source=$src state=${candidate?.state}")
                try {
                    candidate?.release()
                } catch (_: Throwable) {
                }
            }
            if (rec == null) {
                Logger.e("HoldToTalk", "AudioRecord init failed (all sources)")
                host.showMicError()
                return
            }
            val started = try {
                rec.startRecording()
                true
            } catch (_: Throwable) {
                false
            }
            // The recording state is checked too, because a failed start need not throw.
            if (!started || rec.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                Logger.e("HoldToTalk", "startRecording failed")
                try {
                    rec.release()
                } catch (_: Throwable) {
                }
                host.showMicError()
                return
            }
            audioRecord = rec
            recordingJob = scope.launch(Dispatchers.IO) { readAudioLoop(rec, minBuf) }
        }

        // The fresh buffer and the flag are set under the lock, so the loop cannot write into the
        // old buffer afterwards.
        synchronized(lock) {
            pcmBuffer = ByteArrayOutputStream()
            recording = true
        }
        visualLevel = 0f
        pressStartTime = SystemClock.uptimeMillis()
        // A hold that is not cancelled and shows no countdown yet.
        setState(HoldingState(false, null))
    }

    /**
     * Takes the captured bytes and stops storing. The recorder keeps running. A cancelled hold
     * skips recognition but still passes through the loading state; the rest is recognised and
     * submitted. fromTimeout marks a hold that the 120 s cap ended.
     */
    fun finishRecording(fromTimeout: Boolean) {
        // The slide flag is read before any state change, so this release acts on the slide as it
        // stood.
        val cancelled = slideCancelled
        setState(HoldLoading)
        host.setLevel(0f)
        // Capturing the bytes and clearing recording in one locked step keeps late chunks out of
        // this utterance.
        val pcm = synchronized(lock) {
            recording = false
            pcmBuffer.toByteArray().also {
                pcmBuffer = ByteArrayOutputStream()
            }
        }
        sendJob = scope.launch {
            if (cancelled) {
                setState(resolveState())
                return@launch
            }
            submitHoldToTalk(pcm, fromTimeout)
        }
    }

    /** Releases a hold whose text was blocked or not sent, so the button takes presses again. */
    fun releaseHold() {
        pressJob?.cancel()
        pressJob = null
        // Only the blocked and loading states go back; a hold in progress is untouched.
        if (state == HoldBlocked || state == HoldLoading) setState(resolveState())
    }

    /** Drops the current hold without recognising it. */
    fun reset() {
        discardRecording()
        slideCancelled = false
    }

    /** A reply that starts or ends unblocks a hold waiting for it. */
    fun onAiSpeakingChanged(speaking: Boolean) {
        // Only the end of a reply acts, and only on a blocked hold.
        if (!speaking && state == HoldBlocked) releaseHold()
    }

    override fun onPressStart() = startHold()

    override fun onDrag(dy: Float) = updateSlide(dy)

    override fun onRelease() {
        if (state is HoldingState) finishRecording(false)
    }

    override fun onCancel() {
        if (state !is HoldingState) return
        reset()
        setState(resolveState())
    }

    fun cancelAll() {
        sendJob?.cancel()
        pressJob?.cancel()
        // Unlike reset, this also stops and releases the mic.
        stopRecording()
        synchronized(lock) {
            recording = false
            pcmBuffer = ByteArrayOutputStream()
        }
        // Resets the state without rendering it
        state = resolveState()
    }

    fun setHoldAvailable(enabled: Boolean) {
        holdEnabled = enabled
        // Enabling moves only from disabled, and disabling moves only from standby; a hold in
        // progress, loading or blocked keeps its state, and resolveState applies the new flag
        // later.
        if (enabled && state == HoldDisabled) {
            pressJob?.cancel()
            setState(HoldStandby)
            return
        }
        if (!enabled && state == HoldStandby) {
            setState(HoldDisabled)
        }
    }

    fun updateSlide(offsetY: Float) {
        val current = state as? HoldingState ?: return
        // An upward drag gives a negative offset: with a 150 px threshold, -160 cancels and -140
        // does not. The button re-renders only when this flips.
        val cancelled = offsetY < -cancelThreshold
        if (cancelled != current.isCancel) {
            slideCancelled = cancelled
            setState(HoldingState(cancelled, current.secondsLeft))
        }
    }

    fun stopRecording() {
        val rec = audioRecord ?: return
        // Nulling the field first ends readAudioLoop's while condition, in addition to cancelling
        // its job.
        audioRecord = null
        recordingJob?.cancel()
        recordingJob = null
        try {
            rec.stop()
        } catch (_: Throwable) {
        }
        try {
            rec.release()
        } catch (_: Throwable) {
        }
    }

    internal suspend fun readAudioLoop(rec: AudioRecord, bufSize: Int) {
        val buf = ShortArray(bufSize / bytesPerSample)
        var errorCount = 0
        while (audioRecord === rec) {
            val read = rec.read(buf, 0, buf.size)
            // A zero read simply retries. A negative read counts as an error; 25 in a row, with 20
            // ms pauses, give about 0.5 s before the mic is stopped and the error is shown.
            if (read <= 0) {
                if (read < 0) {
                    errorCount++
                    if (errorCount >= 25) {
                        Logger.e("HoldToTalk", "AudioRecord.read keeps failing: $read")
                        withContext(Dispatchers.Main) {
                            // The identity check avoids stopping a newer recorder opened
                            // meanwhile.
                            if (audioRecord === rec) {
                                stopRecording()
                            }
                            host.showMicError()
                        }
                        return
                    }
                    delay(20)
                }
                continue
            }
            errorCount = 0
            // When not recording, samples are read and discarded so the mic stays open between
            // presses.
            if (!recording) {
                continue
            }

            MicInjection.overwriteLocal(buf, read)
            val out = ByteArray(read * bytesPerSample)
            for (i in 0 until read) {
                val v = buf[i].toInt()
                // The low byte comes first: sample -2 (0xFFFE) becomes FE, FF.
                out[i * 2] = (v and 0xFF).toByte()
                out[i * 2 + 1] = ((v shr 8) and 0xFF).toByte()
            }
            synchronized(lock) {
                // The flag is checked again under the lock, since finishRecording may have cleared
                // it after the unlocked check.
                if (recording) {
                    pcmBuffer.write(out)
                }
            }

            var sum = 0.0
            for (i in 0 until read) {
                val v = buf[i].toDouble()
                sum += v * v
            }
            val rms = kotlin.math.sqrt(sum / read)
            // RMS is converted to dBFS and -50..0 dB is mapped to 0..1; an RMS of 3276.7 gives -20
            // dB and a raw level of 0.6, while silence below 1 gives 0.
            val db = if (rms < 1.0) -50f else (20 * log10(rms / 32767.0)).toFloat()
            val raw = ((db + 50f) / 50f).coerceIn(0f, 1f)
            // Exponential smoothing: from 0 with raw 1 the level becomes 0.35, then 0.5775.
            visualLevel = (visualLevel * 0.65f) + (raw * 0.35f)
            val now = SystemClock.uptimeMillis()
            // The level is posted to the main thread at most once every 140 ms.
            if (now - lastLevelPostAt >= 140) {
                lastLevelPostAt = now
                val level = visualLevel
                withContext(Dispatchers.Main) { host.setLevel(level) }
            }

            val current = state as? HoldingState
            if (current != null) {
                val elapsed = (SystemClock.uptimeMillis() - pressStartTime) / 1000f
                // Once the 120 s cap is reached, CallActionCoroutine runs on the main thread, and
                // only once per press because of warned.
                if (elapsed >= maxRecordSeconds) {
                    if (!warned) {
                        warned = true
                        withContext(Dispatchers.Main) { CallActionCoroutine(this@HoldToTalkController).invoke(this) }
                    }
                } else {
                    // Seconds left are only shown during the last warningSeconds
                    val left = if (elapsed >= maxRecordSeconds - warningSeconds) {
                        // The remaining time is rounded up and clamped to 1..10: at 112.3 s it
                        // shows 8, and at 110.0 s it shows 10.
                        ceil((maxRecordSeconds - elapsed).toDouble()).toInt().coerceIn(1, warningSeconds)
                    } else {
                        null
                    }
                    if (left != current.secondsLeft) {
                        withContext(Dispatchers.Main) {
                            // State is read again on main because the hold may have ended; the
                            // cancel flag is kept.
                            val latest = state as? HoldingState
                            if (latest != null) {
                                setState(HoldingState(latest.isCancel, left))
                            }
                        }
                    }
                }
            }
        }
    }

    // Drops buffered bytes but leaves the recorder running.
    fun discardRecording() {
        synchronized(lock) {
            recording = false
            pcmBuffer = ByteArrayOutputStream()
        }
        host.setLevel(0f)
    }

    fun resolveState(): HoldBlockState {
        return if (holdEnabled) HoldStandby else HoldDisabled
    }

    fun setState(next: HoldBlockState) {
        state = next
        // Every call renders, even when the state is unchanged.
        render(next)
    }

    /** The learning language, which ASR listens for; empty when unknown. */
    internal fun learningLanguage(): String = runCatching {
        // Any failure or a missing setting yields an empty string.
        Gson().fromJson(DbStore.getStringBlocking("user_answers"), Setting::class.java)?.targetLang
    }.getOrNull().orEmpty()

    internal suspend fun recognizeSpeech(wav: ByteArray): String? {
        // A random 8-character suffix gives each request its own temp file.
        val tempFile = File(cacheDir, "hold_to_talk_${UUID.randomUUID().toString().take(8)}.wav")
        try {
            tempFile.writeBytes(wav)
            val filePart = MultipartBody.Part.createFormData(
                "file",
                tempFile.name,
                tempFile.asRequestBody("audio/wav".toMediaType())
            )
            // Any exception is logged and yields null; missing data or text also yields null.
            val result = runCatching {
                AppGraph.api.volceAsr(learningLanguage(), filePart).data?.text?.trim()
            }
            result.exceptionOrNull()?.let {
                Logger.e("HoldToTalk", "asr failed: ${it.message}")
            }
            return result.getOrNull()
        } finally {
            try {
                // The temp file is deleted on every path, success or failure.
                tempFile.delete()
            } catch (_: Throwable) {
            }
        }
    }

    companion object {
        @JvmStatic
        fun writeLittleEndian(bytes: ByteArray, offset: Int, value: Int, count: Int) {
            for (i in 0 until count) {
                bytes[offset + i] = ((value shr (i * 8)) and 0xFF).toByte()
            }
        }
    }

    // 44-byte PCM WAV header followed by the samples
    internal fun writeWav(pcm: ByteArray): ByteArray {
        val channels = 1
        val byteRate = sampleRate * channels * bytesPerSample
        val blockAlign = channels * bytesPerSample
        val dataSize = pcm.size
        val totalSize = 44 + dataSize
        val out = ByteArray(totalSize)
        var offset = 0

        fun writeString(value: String) {
            value.forEach { out[offset++] = it.code.toByte() }
        }

        fun writeIntLE(value: Int) {
            writeLittleEndian(out, offset, value, 4)
            offset += 4
        }

        fun writeShortLE(value: Int) {
            writeLittleEndian(out, offset, value, 2)
            offset += 2
        }

        writeString("RIFF")
        writeIntLE(totalSize - 8)
        writeString("WAVE")
        writeString("fmt ")
        // The fmt chunk is 16 bytes long, and audio format 1 means uncompressed PCM.
        writeIntLE(16)
        writeShortLE(1)
        writeShortLE(channels)
        writeIntLE(sampleRate)
        writeIntLE(byteRate)
        writeShortLE(blockAlign)
        writeShortLE(bytesPerSample * 8)
        writeString("data")
        writeIntLE(dataSize)
        // offset is 44 here, so the samples follow the header directly.
        System.arraycopy(pcm, 0, out, offset, pcm.size)
        return out
    }
}
