/*
 * Records microphone audio into an in-memory buffer and later writes it to a practice file.
 * start() opens an AudioRecord and launches an IO loop that appends each read chunk to buffer
 * under lock, for as long as recorder still points at that same instance. stopAndDrain() clears
 * recorder, cancels the loop, releases the device and swaps buffer out under the same lock.
 * reloadRecording() drains the audio and writes the processed bytes to recordedFile, and finish()
 * runs that on scope and passes the file or null to onFinished.
 */
package app.call

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.SystemClock
import androidx.lifecycle.LifecycleCoroutineScope
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.pronunciation.CallPronunciationSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 录音状态：管理 [AudioRecord]、录音协程、累积缓冲与起始时间。
 */
class AudioRecorder(scope: LifecycleCoroutineScope, val onFinished: (java.io.File?) -> Unit) {
  val scope: CoroutineScope = scope

  /**
   * Guards every read and replacement of buffer, because the IO loop writes to it while start and
   * stopAndDrain swap in a new one.
   */
  val lock = Any()

  /**
   * Volatile so the IO loop sees stopAndDrain setting this to null, and its identity check then
   * ends the loop.
   */
  @Volatile var recorder: AudioRecord? = null // 当前录音器（停止用）
  var recordingJob: Job? = null // 录音协程 Job（取消用）
  var buffer = java.io.ByteArrayOutputStream() // 累积的录音数据
  var startTime: Long = 0L // 录音开始时间
  var recordedFile: java.io.File? = null // 录音落盘的文件（reloadRecording 读）

  /** Starts recording 16 kHz mono PCM for a new practice file; false when no microphone opens. */
  fun start(): Boolean {
    // A second start while a recorder is active is refused, so at most one AudioRecord is held at
    // a time.
    if (recorder != null) return false
    val minBuf = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    // getMinBufferSize returns negative error codes for unsupported settings, so zero or below
    // means no usable recorder.
    if (minBuf <= 0) return false
    val r = runCatching {
      AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 16000, AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT, minBuf * 4)
    }.getOrNull()
    // If construction, initialisation or startRecording fails, the recorder that was partly
    // created is released before returning false.
    if (r == null || r.state != AudioRecord.STATE_INITIALIZED || runCatching { r.startRecording() }.isFailure) {
      r?.let { runCatching { it.release() } }
      return false
    }
    // A fresh buffer keeps bytes from an earlier session out of the new recording.
    synchronized(lock) { buffer = java.io.ByteArrayOutputStream() }
    recordedFile = CallPronunciationSession.newPracticeFile()
    startTime = SystemClock.uptimeMillis()
    recorder = r
    recordingJob = scope.launch(Dispatchers.IO) {
      val chunk = ByteArray(minBuf)
      // The identity test ends the loop once the recorder is cleared or replaced, even before the
      // loop sees the cancellation. Chunks are minBuf bytes, so a minBuf of 1280 holds 40 ms at
      // 32000 bytes per second.
      while (isActive && recorder === r) {
        val n = r.read(chunk, 0, chunk.size)
        // Zero and negative read results (error codes) are skipped.
        if (n > 0) synchronized(lock) { buffer.write(chunk, 0, n) }
      }
    }
    return true
  }

  /** Ends the recording and hands its WAV file, or null on failure, to [onFinished]. */
  fun finish() {
    scope.launch { onFinished(reloadRecording()) }
  }

  /** 同步：停止并 release 录音器，返回累积的数据并换上新缓冲；未在录音时返回 null。 */
  fun stopAndDrain(): ByteArray? {
    val r: AudioRecord = recorder ?: return null
    // Cleared before stop and release so the read loop exits instead of reading from a released
    // recorder.
    recorder = null
    recordingJob?.cancel(null)
    recordingJob = null
    runCatching { r.stop() }
    runCatching { r.release() }
    val data = synchronized(lock) {
      val copy = buffer.toByteArray()
      buffer = java.io.ByteArrayOutputStream()
      copy
    }
    return data
  }

  /**
   * 停止录音后在 IO 线程把取出的数据写入 [recordedFile]。成功返回该文件；未设置文件、未在录音或写入失败时返回 null。
   */
  suspend fun reloadRecording(): java.io.File? {
    val wav = recordedFile ?: return null
    val data = stopAndDrain() ?: return null
    return try {
      withContext(Dispatchers.IO) {
        // Boosted and wrapped into a 16 kHz mono WAV.
        wav.writeBytes(PronunciationWorker(data, 8).invoke(null) as ByteArray)
        wav
      }
    } catch (ce: kotlinx.coroutines.CancellationException) {
      throw ce
    } catch (e: Exception) {
      Logger.e("PronPractice", "重读录音落盘失败: ${e.message}")
      null
    }
  }
}
