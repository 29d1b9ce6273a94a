// RawConnectionAccessor is internal to Room's runtime
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.call

import android.content.Context
import android.media.AudioRecord
import androidx.room.coroutines.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection
import app.call.control.HoldToTalkController
import app.call.control.HoldingState
import app.prep.PrepPhraseCollectJob
import app.push.core.PushMessageUtil
import com.lorrizo.voca.model.pay.PayEvent
import com.lorrizo.voca.module.prep.PrepPhraseActivity
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Shared coroutine body; [kind] selects which task runs.
 *
 * - 0: write the played clip into the cache dir and return its path
 * - 1: read a file, null on failure
 * - 2: run a block on the caller's dispatcher and block until it finishes
 * - 3, 4: run a block on the raw connection of a pooled connection
 * - 5: start the prep phrase collectors
 * - 6: hand a string to [PushMessageUtil]
 * - 7: whether a pay event for the given order has finished
 * - 8: amplify recorded PCM and wrap it into a WAV file
 * - 9: stop recording when the given recorder is still the current one
 * - else: update the seconds left of the current hold
 */
internal class PronunciationWorker private constructor(
    val kind: Int,
    val label: Any?,
    val argument: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Takes the label first and the kind last, for kinds that need both a target object and a
     * payload, such as 0, 6, 9 and the seconds update.
     */
    constructor(label: Any?, argument: Any?, kind: Int) : this(kind, label, argument)

    /**
     * Leaves the label null, for kinds that read only the argument or the receiver.
     */
    constructor(argument: Any?, kind: Int) : this(kind, null, argument)

    /**
     * Stores the connection block as the argument; kinds 3 and 4 cast it back and call it with the
     * raw connection.
     */
    constructor(block: (SQLiteConnection) -> Any?, kind: Int) : this(kind, null, block)

    /**
     * Always builds kind 2, so the block runs on the caller's dispatcher until it finishes.
     */
    constructor(block: suspend CoroutineScope.() -> Any?) : this(2, null, block)

    @Suppress("UNCHECKED_CAST")
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    override suspend fun invoke(receiver: Any?): Any? {
        // Each branch casts label, argument and receiver to what its kind expects, so a worker
        // built with a kind that doesn't match its values fails with a ClassCastException.
        when (kind) {
            0 -> {
                val session = label as CallPronunciationPanel
                val bytes = argument as ByteArray
                val cacheDir = session.activity.cacheDir
                // Deletes earlier playback clips first, so old files don't pile up in the cache; a
                // null listing skips the cleanup.
                cacheDir.listFiles { f ->
                    f.name.startsWith("pron_call_play_") && f.name.endsWith(".wav")
                }?.onEach { it.delete() }
                // The play generation in the name gives each playback its own path; for example,
                // generation 7 writes pron_call_play_7.wav.
                val file = File(cacheDir, "pron_call_play_${session.playGeneration}.wav")
                file.writeBytes(bytes)
                return file.absolutePath
            }

            1 -> {
                val file = argument as File
                // Any read error is swallowed and becomes null.
                return runCatching { file.readBytes() }.getOrNull()
            }

            2 -> {
                // The caller's scope must carry a dispatcher, or the !! throws.
                val dispatcher = (receiver as CoroutineScope).coroutineContext[ContinuationInterceptor]!!
                val block = argument as suspend CoroutineScope.() -> Any?
                val result = CompletableDeferred<Any?>()
                // UNDISPATCHED runs the block at once on this thread up to its first suspension,
                // so a block that never suspends has already completed the deferred before the
                // loop starts.
                GlobalScope.launch(dispatcher, CoroutineStart.UNDISPATCHED) {
                    try {
                        result.complete(block(this))
                    } catch (t: Throwable) {
                        result.completeExceptionally(t)
                    }
                }
                // Keep waiting when the blocked thread gets interrupted.
                while (true) {
                    if (result.isCompleted) {
                        // Returns without blocking; getCompleted rethrows the block's exception if
                        // it failed.
                        return result.getCompleted()
                    }
                    try {
                        // Blocks this thread on the same dispatcher until the block finishes, then
                        // returns its value or rethrows its failure.
                        return runBlocking(dispatcher) { result.await() }
                    } catch (e: InterruptedException) {
                        continue
                    }
                }
            }

            3 -> {
                // The receiver must expose rawConnection; the block's result is returned
                // unchanged.
                val connection = (receiver as RawConnectionAccessor).rawConnection
                return (argument as (SQLiteConnection) -> Any?).invoke(connection)
            }

            4 -> {
                val connection = (receiver as RawConnectionAccessor).rawConnection
                return (argument as (SQLiteConnection) -> Any?).invoke(connection)
            }

            5 -> {
                val scope = receiver as CoroutineScope
                val activity = argument as PrepPhraseActivity
                // Each collector, indexed 0 to 3, runs in its own child of the receiver scope, so
                // this branch returns before they finish and they end with that scope.
                scope.launch { PrepPhraseCollectJob(0, activity).run() }
                scope.launch { PrepPhraseCollectJob(1, activity).run() }
                scope.launch { PrepPhraseCollectJob(2, activity).run() }
                scope.launch { PrepPhraseCollectJob(3, activity).run() }
                return Unit
            }

            6 -> {
                PushMessageUtil.handle(label as Context, argument as String)
                return Unit
            }

            7 -> {
                val event = receiver as PayEvent
                // A null order id matches only events whose bizOrderId is also null; the right id
                // with any other event subtype yields false.
                return event.bizOrderId == argument as String? &&
                    (event is PayEvent.Completed || event is PayEvent.Canceled ||
                        event is PayEvent.Failed || event is PayEvent.PartialSuccess ||
                        event is PayEvent.PendingAtTimeout)
            }

            8 -> {
                val pcm = argument as ByteArray
                val length = pcm.size
                // 16-bit little-endian samples, amplified three times and clamped.
                val boosted = ByteArray(length)
                var i = 0
                // With an odd size the last byte is never read and stays zero in the output.
                while (i + 1 < pcm.size) {
                    // Low byte first, then the high byte, which carries the sign. Bytes 0x10, 0x00
                    // give 16, which becomes 48 and is written back as 0x30, 0x00; 20000 would
                    // become 60000 and is clamped to 32767.
                    val sample = ((pcm[i + 1].toInt() shl 8) or (pcm[i].toInt() and 0xff)).toShort()
                    val value = (sample * 3.0f).toInt().coerceIn(-32768, 32767)
                    boosted[i] = (value and 0xff).toByte()
                    boosted[i + 1] = ((value shr 8) and 0xff).toByte()
                    i += 2
                }
                // 44-byte WAV header: PCM, mono, 16 kHz, 16 bit.
                val header = ByteArray(44)
                "RIFF".toByteArray().copyInto(header, 0)
                // The RIFF size is the file length minus the 8 bytes of tag and size field: 44 - 8
                // = 36, plus the data.
                HoldToTalkController.writeLittleEndian(header, 4, length + 36, 4)
                "WAVE".toByteArray().copyInto(header, 8)
                "fmt ".toByteArray().copyInto(header, 12)
                HoldToTalkController.writeLittleEndian(header, 16, 16, 4)
                HoldToTalkController.writeLittleEndian(header, 20, 1, 2)
                HoldToTalkController.writeLittleEndian(header, 22, 1, 2)
                HoldToTalkController.writeLittleEndian(header, 24, 16000, 4)
                // Byte rate 32000 is 16000 samples per second times 2 bytes; block align 2 is 1
                // channel times 16 bits / 8.
                HoldToTalkController.writeLittleEndian(header, 28, 32000, 4)
                HoldToTalkController.writeLittleEndian(header, 32, 2, 2)
                HoldToTalkController.writeLittleEndian(header, 34, 16, 2)
                "data".toByteArray().copyInto(header, 36)
                // The data size counts every input byte, including an odd trailing one.
                HoldToTalkController.writeLittleEndian(header, 40, length, 4)
                // Header and samples together form the WAV file, 44 + length bytes long.
                return header + boosted
            }

            9 -> {
                val controller = label as HoldToTalkController
                // Stops only while the given recorder is still the controller's current one, so a
                // stop meant for an older recorder leaves a newer recording running.
                if (controller.audioRecord == argument as AudioRecord?) {
                    controller.stopRecording()
                    // The state is reset only while holding; any other state is left as it is.
                    if (controller.state is HoldingState) {
                        synchronized(controller.lock) {
                            // Cleared under the controller's lock, before resolveState runs; the
                            // level meter is zeroed afterwards.
                            controller.recording = false
                        }
                        controller.setState(controller.resolveState())
                        controller.host.setLevel(0.0f)
                    }
                }
                return Unit
            }

            else -> {
                val controller = label as HoldToTalkController
                // Null when the current state is not a HoldingState, in which case nothing
                // changes.
                val recordingState = controller.state as? HoldingState
                if (recordingState != null) {
                    // The cancel flag is kept; only the seconds left change. Null is returned when
                    // not recording.
                    controller.setState(HoldingState(recordingState.isCancel, argument as Int?))
                    return Unit
                }
                return null
            }
        }
    }
}
