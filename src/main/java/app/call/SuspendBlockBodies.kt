/*
 * Extension bodies for SuspendBlock that take their inputs by cast from firstArg, secondArg and
 * savedState, so a caller must store matching types there before running one; a mismatch fails
 * with ClassCastException. Several bodies follow a lock discipline: one publishes a set of table
 * names and copies an observer list under a lock, and another compares per-index counters with
 * remembered flags under two locks and applies the difference. Other bodies store a result in a
 * Ref, switch context, collect time-left text, or route a stopped PhraseRecorder to transcription,
 * a no-sound card update, live finishing or its listener.
 */
@file:Suppress("UNCHECKED_CAST")

package app.call

import android.media.AudioRecord
import android.view.View
import android.widget.TextView
import androidx.room.a1_2
import androidx.room.b1_2
import androidx.room.r0_2
import androidx.room.r_2
import androidx.room.s0_2
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import prep.PhraseRecorder
import prep.StopReason
import java.io.File
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/*
 * Bodies of SuspendBlock that nothing starts (kinds 0, 1, 2, 8, 12, 13, 17), moved out of it: Room's
 * internal invalidation tracker under obfuscated names (androidx.room.o_2, s0_2, b1_2, r_2, a1_2, i0,
 * v_2), h1.t_2 and lb.e_2, and earlier forms of the phrase recorder (VoiceRecorder, prep.PhraseRecorder)
 * that the screens no longer have. This file stays out of the build.
 */

suspend fun SuspendBlock.deliverRecording() {
    val recorder = firstArg as VoiceRecorder
    // Skip if the recorder has switched to another AudioRecord
    if (recorder.audioRecord !== secondArg as AudioRecord?) return
    // The callback is read before awaiting, so the onResult set at this point receives the result.
    val callback = recorder.onResult
    callback(recorder.awaitResult())
}

suspend fun SuspendBlock.publishTables() {
    val tracker = secondArg as androidx.room.o_2
    // Spreading the array into a set drops duplicate names before they are emitted.
    val tables = setOf(*(firstArg as Array<String>))
    tracker.h.emit(tables)
    val states = tracker.b
    // The observer list is copied under states.e, so the loop below runs without holding that
    // lock.
    val observers = states.e.withLock { states.d.values.toList() }
    for (observer in observers as List<androidx.room.t_2>) {
        observer.a
    }
}

/**
 * A true connection.b() ends the body at once; otherwise states.e is held for the whole sync, so
 * syncs in this body never overlap.
 */
suspend fun SuspendBlock.syncTriggers(connection: s0_2) {
    if (connection.b()) return
    val tracker = secondArg as b1_2
    val states = tracker.h
    val lock = states.e
    lock.lock()
    try {
        states.f = true
        val ops: Array<r_2>? = states.a.withLock {
            // Work is done only when states.d is set, and the flag is cleared straight away.
            if (states.d) {
                states.d = false
                var changed = false
                // A count above zero means active, and each index whose activity differs from
                // states.c is flipped and marked. Example: b=[2,0], c=[false,true] gives [ADD,
                // REMOVE] and leaves c as [true,false].
                val result = Array(states.b.size) { i ->
                    val active = states.b[i] > 0L
                    if (active != states.c[i]) {
                        states.c[i] = active
                        changed = true
                        if (active) r_2.ADD else r_2.REMOVE
                    } else {
                        r_2.NO_OP
                    }
                }
                // Null when no index flipped, so connection.d is not called.
                if (changed) result else null
            } else {
                null
            }
        }
        try {
            if (ops != null && ops.isNotEmpty()) {
                connection.d(r0_2.IMMEDIATE, a1_2(ops, tracker, connection, null))
            }
        } finally {
            // The inner finally clears states.f even when connection.d throws.
            states.f = false
        }
    } finally {
        lock.unlock()
    }
}

suspend fun SuspendBlock.storeResult() {
    val ref = firstArg as Ref.ObjectRef<Any?>
    ref.element = (secondArg as h1.t_2).a()
}

suspend fun SuspendBlock.runInContext(): Any? = withContext(
    savedState as CoroutineContext,
    ContextBlock(firstArg as androidx.room.i0, secondArg as androidx.room.v_2, null, 18)
        as suspend CoroutineScope.() -> Any?,
)

suspend fun SuspendBlock.handleRecordingStop() {
    val file = savedState as File?
    val recorder = firstArg as PhraseRecorder
    val listener = recorder.listener
    // The transcript starts as an empty string, not null, so a missing file or live mode still
    // reaches the else branch.
    var transcript: String? = ""
    if (file != null && !recorder.isLiveMode) {
        transcript = recorder.transcribe(file)
    }
    if (transcript == null && !recorder.allowEmptyResult) {
        file?.delete()
        listener.f()
    } else {
        val timedOut = secondArg as StopReason == StopReason.TIMEOUT
        // A timed-out stop with no speech, no partial text and a null or empty transcript counts
        // as "no sound".
        if (timedOut && !recorder.speechDetected && !recorder.hasPartialText && transcript.isNullOrEmpty()) {
            file?.delete()
            val index = listener.b
            val generation = listener.a
            val vm = listener.c as com.lorrizo.voca.module.prep.PrepPhraseVM
            // Only react if this recording is still the active one
            if (generation == vm.recordingGeneration && vm.activeIndex == index) {
                vm.recording = null
                vm.activeIndex = -1
                val cards = vm._cards.value
                val card = cards.getOrNull(index)
                if (card != null) {
                    val updated = card.copy(noSound = true, marks = emptySet())
                    // The list is replaced only when the copy actually differs from the card.
                    if (updated != card) {
                        val list = cards.toMutableList()
                        list[index] = updated
                        vm._cards.value = list
                    }
                }
                vm._toast.tryEmit(R.string.prep_mic_no_sound)
            }
        } else if (recorder.isLiveMode) {
            recorder.finishLive(file)
        } else {
            listener.g(file, false)
        }
    }
}

suspend fun SuspendBlock.collectTimeLeft() {
    val activity = savedState as AvatarCallActivity
    // collect does not return while the flow is active, so this body keeps the views updated until
    // its coroutine is cancelled.
    activity.viewModel.timeLeftText.collect(lb.e_2(firstArg as TextView, secondArg as View, 2, activity))
}

