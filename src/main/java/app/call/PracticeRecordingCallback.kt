/*
 * Turns taps and recording events from the practice panel into session actions, choosing the
 * branch by kind. Kind 0 passes a finished recording file to the session, and kind 1 toggles
 * sentence playback for a tapped key. Any other kind handles a tap on a retry site. If that site
 * is the one where recording began, the tap queues an analysis. Otherwise, when nothing is pending
 * or being analysed, the tap opens a 16 kHz mono 16-bit AudioRecord, starts a read job on the IO
 * dispatcher and locks the panel to the site. The callback reads and writes the session's
 * playGeneration, pendingTarget and hasPendingAnalysis, and a recorder that cannot be started ends
 * in a record-failed message.
 */
package app.call

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.SystemClock
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.pronunciation.CallPronunciationSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The kind set at construction decides how invoke casts its argument, so callers must pass a File
 * for 0, a PillKey for 1 and a RetrySite for anything else; a wrong type throws
 * ClassCastException.
 */
class PracticeRecordingCallback(
	@JvmField val kind: Int,
	@JvmField val session: PracticeSession) : (Any?) -> Any? {

	override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val file = p1 as File
                session.onRecordFinished(file)
            }
            1 -> {
                val target = p1 as PillKey
                val current = session.playback?.target
                // Tapping the key that is already playing only stops it, while any other key stops
                // the current playback first and then starts its own.
                if (current == target) {
                    session.stopPlayback()
                } else {
                    session.stopPlayback()
                    val sentence = session.state
                    if (sentence != null) {
                        // The pre-increment gives this task a generation one above every earlier
                        // one, for example 3 becomes 4, and the session keeps the same value.
                        val generation = ++session.playGeneration
                        session.setPlayback(Playback(target, true))
                        session.audioJob = session.scope.launch(
                            block = SentencePlaybackTask(target, sentence, session, generation, null)
                        )
                    }
                }
            }
            else -> {
                val site = p1 as RetrySite
                // While an analysis is pending, retry taps do nothing.
                if (!session.hasPendingAnalysis) {
                    if (session.pendingTarget == site) {
                        val target = session.pendingTarget
                        if (target != null) {
                            // The flag is set before launching, so a second tap that arrives
                            // before the task runs fails the check above.
                            session.hasPendingAnalysis = true
                            session.scope.launch(block = SuspendTask(session, target, null, 0))
                        }
                    } else if (session.pendingTarget == null && session.analysisJob == null && session.state != null) {
                        // Playback is stopped before the microphone is opened.
                        session.stopPlayback()
                        val recorder = session.recorder
                        val file = CallPronunciationSession.newPracticeFile()
                        // Setup runs only when the recorder has no open AudioRecord; otherwise
                        // control falls through to the failure message below.
                        if (recorder.audioRecord == null) {
                            // getMinBufferSize returns zero or a negative error code for an
                            // unsupported format, so only a positive size continues.
                            val minBufferSize = AudioRecord.getMinBufferSize(
                                16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                            if (minBufferSize > 0) {
                                // Prefer the voice-communication source, fall back to the plain microphone.
                                var record: AudioRecord? = null
                                // Each source is tried in turn: a constructor that throws yields
                                // null through runCatching, and a candidate that is built but not
                                // STATE_INITIALIZED is released before the next one is tried.
                                for (source in intArrayOf(
                                    MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                                    MediaRecorder.AudioSource.MIC)) {
                                    val candidate = runCatching {
                                        // The buffer is four times the minimum, for example 1280
                                        // bytes becomes 5120.
                                        AudioRecord(source, 16000, AudioFormat.CHANNEL_IN_MONO,
                                            AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 4)
                                    }.getOrNull()
                                    if (candidate != null && candidate.state == AudioRecord.STATE_INITIALIZED) {
                                        Logger.i("PronPractice", "practice recorder ready source=$source")
                                        record = candidate
                                        break
                                    }
                                    if (candidate != null) {
                                        runCatching { candidate.release() }
                                    }
                                }
                                if (record != null) {
                                    // If startRecording throws, the record is released here and
                                    // started stays false.
                                    val started = try {
                                        record.startRecording()
                                        true
                                    } catch (e: Exception) {
                                        Logger.e("PronPractice", "startRecording 失败: ${e.message}")
                                        runCatching { record.release() }
                                        false
                                    }
                                    if (started) {
                                        // startRecording can return without throwing and still
                                        // leave the record idle, so the state is checked before
                                        // the recorder takes ownership; otherwise the record is
                                        // released just below.
                                        if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                                            // A fresh buffer is installed under bufferLock before
                                            // the read job starts, so this take begins empty.
                                            synchronized(recorder.bufferLock) {
                                                recorder.buffer = ByteArrayOutputStream()
                                            }
                                            recorder.audioRecord = record
                                            recorder.outputFile = file
                                            recorder.startedAt = SystemClock.uptimeMillis()
                                            recorder.readJob = recorder.scope.launch(
                                                Dispatchers.IO,
                                                block = SuspendTask(recorder, record, minBufferSize, null))
                                            // pendingTarget now marks this site, so the next tap
                                            // on it takes the analysis branch above.
                                            session.pendingTarget = site
                                            session.panelView?.setRetryVisual(site, RetryVisualState.RECORDING)
                                            session.panelView?.locked = true
                                            session.panelView?.activeSite = site
                                            session.panelView?.applyLockState()
                                            // Returning here means the failure message below
                                            // appears only when setup did not complete.
                                            return Unit
                                        }
                                        runCatching { record.release() }
                                    }
                                }
                            }
                        }
                        val message = session.activity.getString(R.string.pron_record_failed)
                        session.showMessage(message)
                    }
                }
            }
        }
        return Unit
	}
}
