package app.topic

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.RandomAccessFile

/**
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file. The recording loop is
 * [WavWriteTask] on its own thread; it reports level, countdown and the limit through [listener]
 * on [handler]'s main thread.
 */
class AudioRecorder(val listener: RecorderListener) {

    val handler = Handler(Looper.getMainLooper())

    @Volatile var currentRecord: AudioRecord? = null
    @Volatile var isRecording = false
    @Volatile var isMuted = false
    private var thread: Thread? = null
    private var file: File? = null

    /** Starts a recording into [output]; false when the microphone cannot be opened. */
    @SuppressLint("MissingPermission")
    fun start(output: File): Boolean {
        if (isRecording) return false
        val bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            .coerceAtLeast(3200)
        val record = runCatching {
            AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        }.getOrNull()
        if (record == null || record.state != AudioRecord.STATE_INITIALIZED) {
            record?.release()
            return false
        }
        currentRecord = record
        file = output
        isRecording = true
        thread = Thread(WavWriteTask(this, record, output, bufferSize / 2, listener), "topic-chat-recorder").also { it.start() }
        return true
    }

    /** Stops the recording and waits for the file to be closed; returns it, or null when it holds no audio. */
    fun stop(): File? {
        isRecording = false
        thread?.join()
        thread = null
        return file?.takeIf { it.exists() && it.length() > 44 }
    }

    companion object {
        fun writeInt(out: RandomAccessFile, value: Int) {
            out.write(value and 0xFF)
            out.write((value shr 8) and 0xFF)
            out.write((value shr 16) and 0xFF)
            out.write((value shr 24) and 0xFF)
        }

        fun writeShort(out: RandomAccessFile, value: Int) {
            out.write(value and 0xFF)
            out.write((value shr 8) and 0xFF)
        }
    }
}
