package runnables

import app.topic.RecorderListener

/** Recorder countdown posted to the main thread: kind 1 gives the seconds left before the length limit. */
class IntValueRunnable(private val listener: RecorderListener, private val value: Int, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) listener.activity.onRecordCountdown(value)
    }
}
