/*
 * Sends the text to the model through the client, and only on success adds it to the UI as a local
 * user transcript; otherwise it logs and emits a send-failure event.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.helper.utils.Logger

/** UI add + client inject + 失败回退。异步执行 */
internal suspend fun RealtimeCallSession.injectUserText(
    outgoing: String, itemId: String, idPrefix: String
) {
    val sent = client?.sendUserTextToLLM(outgoing, 1) ?: false
    if (sent) {
        addUserTranscript(itemId, outgoing, local = true)
    } else {
        // client 为空或发送被拒，都按发送失败通知 UI
        Logger.w("RealtimeCallSession", "$idPrefix inject failed: client=${client != null}")
        emit(RealtimeUiEvent.HoldSendFailed)
    }
}
