package app.prep

import com.lorrizo.voca.module.prep.PrepPhraseVM
import java.io.File

/**
 * Carries a recording round's results back to card [index] of [vm]; a round whose [gen] is no
 * longer the VM's recordingGeneration was dropped, and its late results are ignored.
 */
class RecordingCallbackState(val kind: Int) {
    var gen = 0
    lateinit var vm: PrepPhraseVM
    var index = -1

    private fun current() = vm.recordingGeneration == gen

    /** Words recognised so far, by token id. */
    fun onMatched(ids: Set<Int>) {
        if (!current()) return
        update { it.copy(matched = ids) }
    }

    /** The round ended: the card passes or fails and keeps the recording for "mine". */
    fun onFinished(file: File?, passed: Boolean) {
        if (!current()) return
        vm.recording = null
        if (vm.activeIndex == index) vm.activeIndex = -1
        update {
            it.copy(
                phase = if (passed) PlayState.SUCCESS else PlayState.FAILED,
                paused = false,
                recordingFile = file ?: it.recordingFile,
            )
        }
    }

    private fun update(transform: (PrepCard) -> PrepCard) {
        val list = vm._cards.value
        val card = list.getOrNull(index) ?: return
        vm._cards.value = list.toMutableList().also { it[index] = transform(card) }
    }
}

/** Kind 0: the round's time limit; any other kind: silence after the last result. Both end the round. */
class SessionRunnable(private val session: PrepRecordingSession, private val kind: Int) : Runnable {
    override fun run() {
        session.finish(if (kind == 0) FinishReason.TIMEOUT else FinishReason.SILENCE)
    }
}

/** A level reading of the microphone, on the main thread. */
class OnMeterRunnable(private val session: PrepRecordingSession, private val amp: Double) : Runnable {
    override fun run() {
        session.onMeter(amp)
    }
}
