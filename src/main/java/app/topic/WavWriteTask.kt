/*
 * Records microphone PCM into a WAV file whose header declares 16000 Hz, mono, 16-bit. invoke
 * opens the file behind a blank 44-byte header and reads while the recorder's isRecording stays
 * true. It writes samples little-endian and posts level and countdown updates to the recorder's
 * handler. Afterwards it releases the AudioRecord and writes the real header at the start of the
 * file.
 */
package app.topic

import android.media.AudioRecord
import java.io.File
import java.io.RandomAccessFile
import java.util.Arrays
import runnables.IntValueRunnable
import tasks.KindRunnable

/**
 * PCM -> WAV（嵌套 Lambda）：錄音循環 [AudioRecord.read]，靜音／電平／限時／關檔。
 */
class WavWriteTask(
    val recorder: AudioRecorder,
    val audioRecord: AudioRecord,
    val outputFile: File,
    val bufferSize: Int,
    val listener: RecorderListener,
) : () -> Unit {

    override fun invoke() {
        var createBufferFailed = false
        var out: RandomAccessFile? = null
        var written = 0L
        try {
            val raf = RandomAccessFile(outputFile, "rw")
            out = raf
            // Truncation drops bytes from an earlier recording, so the file holds only this run.
            raf.setLength(0)
            // 預留 44 位元組 WAV 標頭，錄完再回填
            raf.write(ByteArray(44))
        } catch (e: Exception) {
            com.lorrizo.helper.utils.Logger.e("AudioRecorder", "open wav file failed", e)
            try {
                out?.close()
            } catch (_: Exception) {
            }
            createBufferFailed = true
        }
        if (createBufferFailed) {
            try {
                audioRecord.stop()
            } catch (_: Exception) {
            }
            try {
                audioRecord.release()
            } catch (_: Exception) {
            }
            // Cleared only while it still points to this AudioRecord, so a newer one is left
            // alone.
            if (recorder.currentRecord == audioRecord) {
                recorder.currentRecord = null
            }
            // On open failure the listener gets kind 6 and nothing is recorded.
            recorder.handler.post(KindRunnable(6, listener))
            return
        }
        val r = requireNotNull(out)
        val buffer = ShortArray(bufferSize)
        var maxReached = false
        var lastLevelUpdate = 0L
        var lastCountdownSec = -1
        try {
            audioRecord.startRecording()
            while (recorder.isRecording) {
                val read = audioRecord.read(buffer, 0, buffer.size)
                if (read > 0) {
                    // Muted samples become silence but still count toward the time limit.
                    if (recorder.isMuted) Arrays.fill(buffer, 0, read, 0.toShort())
                    // 16 位元小端序 PCM，同時求最大振幅
                    val byteBuffer = ByteArray(read * 2)
                    var maxAmp = 0
                    for (i in 0 until read) {
                        val value = buffer[i].toInt()
                        val idx = i * 2
                        byteBuffer[idx] = (value.toInt() and 0xFF).toByte()
                        byteBuffer[idx + 1] = ((value.toInt() shr 8) and 0xFF).toByte()
                        // For -32768 this gives 32768, which the level clamp caps at 1.
                        val abs = if (value < 0) -value else value
                        if (abs > maxAmp) maxAmp = abs
                    }
                    r.write(byteBuffer)
                    written += read

                    val now = System.currentTimeMillis()
                    // At most one level update is posted per 60 ms.
                    if (now - lastLevelUpdate >= 60L) {
                        val level = (maxAmp.toFloat() / 32768f).coerceIn(0f, 1f)
                        recorder.handler.post(UiUpdateRunnable(listener, level, 0))
                        lastLevelUpdate = now
                    }

                    // 剩餘 20 秒內每秒通知一次倒數
                    val samplesLeft = 1920000L - written
                    val remainingMs = samplesLeft * 1000L / 16000
                    if (remainingMs <= 20000L) {
                        // Rounds up, so 19,001 ms shows 20; each second value is posted once.
                        val sec = ((remainingMs + 999L) / 1000L).toInt().coerceAtLeast(0)
                        if (sec != lastCountdownSec) {
                            lastCountdownSec = sec
                            recorder.handler.post(IntValueRunnable(listener, sec, 1))
                        }
                    }
                    // A read can overshoot the cap by up to one buffer.
                    if (written >= 1920000L) {
                        maxReached = true
                        recorder.isRecording = false
                    }
                }
            }
        } catch (e: Exception) {
            // An error ends the loop but still reaches release and header writing, keeping what
            // was written.
            com.lorrizo.helper.utils.Logger.e("AudioRecorder", "record loop error", e)
        }

        try {
            audioRecord.stop()
        } catch (_: Exception) {
        }
        try {
            audioRecord.release()
        } catch (_: Exception) {
        }
        if (recorder.currentRecord == audioRecord) {
            recorder.currentRecord = null
        }

        // written counts samples, two bytes each.
        val dataLen = written * 2
        var wavFile: File?
        try {
            r.seek(0)
            r.write("RIFF".toByteArray())
            // RIFF size is the file length minus 8: the 36 remaining header bytes plus the data.
            AudioRecorder.writeInt(r, (36 + dataLen).toInt())
            r.write("WAVE".toByteArray())
            r.write("fmt ".toByteArray())
            AudioRecorder.writeInt(r, 16)
            AudioRecorder.writeShort(r, 1)
            AudioRecorder.writeShort(r, 1)
            AudioRecorder.writeInt(r, 16000)
            // 32000 bytes per second is 16000 Hz times 2 bytes; block align is 2.
            AudioRecorder.writeInt(r, 32000)
            AudioRecorder.writeShort(r, 2)
            AudioRecorder.writeShort(r, 16)
            r.write("data".toByteArray())
            AudioRecorder.writeInt(r, dataLen.toInt())
            r.close()
            wavFile = outputFile
        } catch (e: Exception) {
            com.lorrizo.helper.utils.Logger.e("AudioRecorder", "finalize wav failed", e)
            try {
                r.close()
            } catch (_: Exception) {
            }
            wavFile = null
        }

        // Only the cap posts kind 4, with the file, or with null if the header failed; a stop from
        // elsewhere posts nothing here.
        if (maxReached) {
            recorder.handler.post(KindRunnable(4, listener, wavFile))
        }
    }
}
