package app.topic

import com.lorrizo.voca.module.chat.TopicChatActivity

/** Hands the recording callbacks of [AudioRecorder] to the topic chat that started it. */
class RecorderListener(val activity: TopicChatActivity)
