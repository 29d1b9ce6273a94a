package com.lorrizo.voca.model.asr

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.lorrizo.helper.utils.Logger
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Captures 16 kHz mono 16-bit PCM via [AudioRecord], emitting 200 ms chunks (3200 bytes)
 * and a per-chunk RMS level. Optionally mirrors the raw PCM to a 16-bit mono WAV file.
 *
 * Call [start] (requires RECORD_AUDIO granted) and eventually [stop].
 */
class PcmRecorder {

    private var record: AudioRecord? = null
    private var thread: Thread? = null
    private val running = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)

    private var wav: RandomAccessFile? = null
    private var wavFile: File? = null
    private var pcmBytes: Long = 0L

    /**
     * @param outputWav optional file to write a WAV to (its header is patched on stop).
     * @param onChunk a 200 ms PCM16 chunk (3200 bytes), called on the capture thread.
     * @param onRms RMS amplitude of the chunk (as a raw PCM16 magnitude, ~0..32768).
     * @param onFailed called if a read from the recorder fails.
     * @return true if capture started.
     */
    @SuppressLint("MissingPermission")
    fun start(
        outputWav: File?,
        onChunk: (ByteArray) -> Unit,
        onRms: (Double) -> Unit,
        onFailed: () -> Unit,
    ): Boolean {
        if (running.get()) return true
        val minBuf = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        if (minBuf <= 0) return false
        // At least four chunks (12800 bytes, 6400 samples), so audio can queue in the recorder
        // while a callback holds up the next read.
        val bufSize = maxOf(minBuf, CHUNK_BYTES * 4)
        val rec = runCatching {
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE,
                CHANNEL,
                ENCODING,
                bufSize,
            )
        }.getOrNull() ?: return false
        // The constructor can return an object that failed to initialize; release it so the native
        // recorder isn't left held.
        if (rec.state != AudioRecord.STATE_INITIALIZED) {
            rec.release()
            return false
        }

        // A WAV open failure is only logged; capture still starts with no file.
        if (outputWav != null) {
            runCatching {
                outputWav.parentFile?.mkdirs()
                // RandomAccessFile "rw" doesn't truncate, so an older, longer file would leave
                // stale bytes past the new data.
                if (outputWav.exists()) outputWav.delete()
                val raf = RandomAccessFile(outputWav, "rw")
                // Writing 44 zero bytes puts the PCM data at offset 44; finalizeWav overwrites
                // them once the data length is known.
                raf.write(ByteArray(WAV_HEADER_BYTES)) // placeholder, patched on stop
                wav = raf
                wavFile = outputWav
            }.onFailure { Logger.w(TAG, "open wav failed: ${it.message}") }
        }
        pcmBytes = 0L
        paused.set(false)
        running.set(true)

        record = rec
        rec.startRecording()
        val t = Thread({ runLoop(this, rec, onChunk, onRms, onFailed) }, "PrepPcmRecorder")
        t.start()
        thread = t
        return true
    }

    private fun loop(
        rec: AudioRecord,
        onChunk: (ByteArray) -> Unit,
        onRms: (Double) -> Unit,
        onFailed: () -> Unit,
    ) {
        val buf = ByteArray(CHUNK_BYTES)
        while (running.get()) {
            val n = rec.read(buf, 0, buf.size)
            // A negative count is an error code. The thread exits but running stays true, so
            // stop() is still needed to release the recorder.
            if (n < 0) {
                Logger.w(TAG, "AudioRecord.read failed: $n")
                onFailed()
                return
            }
            if (n == 0) continue
            // While paused the mic is still read, but the data is dropped before
            // it reaches the WAV writer or the callbacks.
            if (paused.get()) continue
            // buf is reused by the next read and callbacks may keep the array, so each chunk gets
            // its own copy. A short read is trimmed to n bytes.
            val chunk = if (n == buf.size) buf.copyOf() else buf.copyOf(n)
            wav?.let { raf ->
                runCatching {
                    raf.write(chunk)
                    // Counted only after the write returns, so the header length matches the bytes
                    // written.
                    pcmBytes += chunk.size
                }
            }
            onRms(rms(chunk))
            onChunk(chunk)
        }
    }

    /** Stop capturing, finalize the WAV header, and return the WAV file (or null if none). */
    fun stop(): File? {
        // Not running: nothing to release. wavFile is null after a completed stop.
        if (!running.getAndSet(false)) return wavFile
        // Waits at most 500 ms for the capture thread to leave its current read before the
        // recorder is released.
        thread?.join(500)
        thread = null
        record?.let { rec ->
            runCatching { rec.stop() }
            rec.release()
        }
        record = null

        val result = wavFile
        wav?.let { raf ->
            runCatching {
                finalizeWav(raf, pcmBytes)
                raf.close()
            }.onFailure { Logger.w(TAG, "finalize wav failed: ${it.message}") }
        }
        wav = null
        wavFile = null
        return result
    }

    /** Pause is instantaneous: chunks are no longer written or emitted, but the mic keeps being read. */
    fun pause() { paused.set(true) }

    fun resume() { paused.set(false) }

    private fun rms(pcm: ByteArray): Double {
        var sum = 0.0
        var n = 0
        var i = 0
        while (i + 1 < pcm.size) {
            // Little-endian sample: the low byte is masked, and toShort restores the sign. Bytes
            // 0x00, 0x80 give -32768. An odd trailing byte is skipped.
            val s = ((pcm[i + 1].toInt() shl 8) or (pcm[i].toInt() and 0xFF)).toShort().toDouble()
            sum += s * s
            n++
            i += 2
        }
        // An empty chunk yields 0.0, not NaN.
        return if (n == 0) 0.0 else kotlin.math.sqrt(sum / n)
    }

    private fun finalizeWav(raf: RandomAccessFile, dataBytes: Long) {
        // RIFF size is the file length minus 8: the 36 header bytes after this field plus the
        // data. 32000 data bytes give 32036.
        val totalAudioLen = dataBytes + 36
        // 16000 samples/s × 2 bytes = 32000 bytes/s.
        val byteRate = SAMPLE_RATE * 2 // mono, 16-bit
        raf.seek(0)
        fun ascii(s: String) = raf.write(s.toByteArray(Charsets.US_ASCII))
        fun intLE(v: Int) = with(raf) {
            write(v and 0xFF); write((v shr 8) and 0xFF); write((v shr 16) and 0xFF); write((v shr 24) and 0xFF)
        }
        fun shortLE(v: Int) = with(raf) { write(v and 0xFF); write((v shr 8) and 0xFF) }

        ascii("RIFF"); intLE(totalAudioLen.toInt()); ascii("WAVE")
        ascii("fmt "); intLE(16); shortLE(1) // PCM
        shortLE(1); intLE(SAMPLE_RATE); intLE(byteRate)
        // Block align of 2 bytes per frame, 16 bits per sample.
        shortLE(2); shortLE(16)
        ascii("data"); intLE(dataBytes.toInt())
    }

    companion object {
        private const val TAG = "PcmRecorder"

        /** The capture thread's body. */
        @JvmStatic
        fun runLoop(recorder: PcmRecorder, rec: AudioRecord, onChunk: (ByteArray) -> Unit, onRms: (Double) -> Unit, onFailed: () -> Unit) =
            recorder.loop(rec, onChunk, onRms, onFailed)
        const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        const val CHUNK_BYTES = 3200 // 200 ms
        private const val WAV_HEADER_BYTES = 44
    }
}
