/*
 * Sanitizes the raw text with the default ContentModeration first, then adds it to the activity's
 * chat and passes it on as user text.
 */
package app.topic

import com.lorrizo.voca.model.manager.ContentModeration
import com.lorrizo.voca.module.chat.TopicChatActivity

internal class SanitizedMessageSender(
    private val rawMessage: String,
    private val activity: TopicChatActivity
) {

    suspend fun send() {
        val sanitizedMessage = ContentModeration.default.sanitize(rawMessage)
        activity.addUserMessage(sanitizedMessage)
        activity.onUserText(sanitizedMessage)
    }
}
