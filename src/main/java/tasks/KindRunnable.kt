package tasks

import app.topic.RecorderListener
import java.io.File

/** Recorder result posted to the main thread: kind 4 the file written at the length limit, any other kind a failed open. */
class KindRunnable(private val kind: Int, private val listener: RecorderListener, private val file: File? = null) : Runnable {
    override fun run() {
        when (kind) {
            4 -> listener.activity.onRecordingFinished(file)
            else -> listener.activity.onRecordingOpenFailed()
        }
    }
}
