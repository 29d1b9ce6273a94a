package app.store

import android.os.CountDownTimer
import app.time.TimeUtils

/**
 * The call's task-progress countdown: [onProcess] shows the time left as text, [onFinish] runs once
 * the time is up. [timer] is the running ticker; stop and a new ticker keep [remainingMs].
 */
class ProgressCountDown(
    private val onFinish: () -> Any?,
    private val onProcessText: (Any?) -> Any?,
) {
    var durationMillis: Long = 0L
    var paused: Boolean = false
    var finished: Boolean = false
    var remainingMs: Long = 0L
    var timer: CountDownTimer? = null

    fun onProcess(text: String) {
        onProcessText(text)
    }

    /** Ends the countdown for good: no tick or finish follows. */
    fun stop() {
        timer?.cancel()
        timer = null
        finished = true
    }

    internal fun finish() {
        timer = null
        finished = true
        remainingMs = 0L
        onFinish()
    }
}

/** Ticks [countDown] once a second from [millisInFuture] down to its finish. */
class ProgressCountDownTimer(
    millisInFuture: Long,
    private val countDown: ProgressCountDown,
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        countDown.remainingMs = millisUntilFinished
        countDown.onProcess(TimeUtils.formatMillis(millisUntilFinished))
    }

    override fun onFinish() {
        countDown.finish()
    }
}
