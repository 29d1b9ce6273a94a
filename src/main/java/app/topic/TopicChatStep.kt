package app.topic

import com.lorrizo.voca.module.chat.TopicChatActivity
import java.io.File

/**
 * Blocking recorder steps of the topic chat, run on the IO dispatcher by [TopicChatTasks]. sec picks
 * the step: 0 starts a recording, 1 cancels it, 2 releases it, 3 stops it and returns the file.
 */
class TopicChatStep(private val activity: TopicChatActivity, private val sec: Int) {

    fun run(): File? {
        val recorder = activity.recorder
        val file = File(activity.cacheDir, "topic_chat_record.wav")
        return when (sec) {
            0 -> {
                if (!recorder.start(file)) activity.runOnUiThread { activity.onRecordingOpenFailed() }
                null
            }
            1, 2 -> {
                recorder.stop()
                file.delete()
                null
            }
            else -> recorder.stop()
        }
    }
}
