package com.lorrizo.voca.module.chat

import app.coroutines.TtsDispatchFunction
import app.topic.DispatchLambda
import com.lorrizo.voca.widgets.ClickableTokenTextView

/**
 * Word taps in the topic chat list: the tapped word becomes the adapter's active word and is handed
 * to the adapter's callbacks.
 */
object BubbleManager {

    /** A tap at [offset] in a message whose words are known. */
    fun showSentenceBubble(adapter: TopicChatAdapter, messageId: String, offset: Int) {
        val message = adapter.data.firstOrNull { it.id == messageId } ?: return
        val token = ClickableTokenTextView.resolveTokenAt(message.text, message.tokens.orEmpty(), offset) ?: return
        DispatchLambda(0, adapter, messageId).invoke(token, offset)
    }

    /** A tap at [offset] in [text] before its words are known; the word is resolved later. */
    fun showLocalWordBubble(adapter: TopicChatAdapter, messageId: String, offset: Int, text: String) {
        TtsDispatchFunction(adapter, messageId, 2, text).invoke(offset)
    }
}
