package com.lorrizo.voca.model.realtime

import com.lorrizo.voca.model.manager.ContentModeration
import kotlinx.coroutines.launch

/**
 * 先对文本做内容审核，再把 transcription 事件 add + client inject 投递到 mainScope 异步完成。
 */
internal suspend fun RealtimeCallSession.submitUserTextJob(
    trimmed: String, itemId: String, idPrefix: String
) {
    // Moderation runs in this coroutine. Only the inject is launched on mainScope.
    val textToSend = ContentModeration.default.sanitize(trimmed, 10_000L)
    mainScope.launch { injectUserText(textToSend, itemId, idPrefix) }
}
