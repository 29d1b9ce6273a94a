package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.VolceBotData
import com.lorrizo.request.data.VolceUpdateBotRequest
import com.lorrizo.voca.model.network.AppGraph

/**
 * Copies [request] with the given [rid] / [tid] and sends it via
 * [AppGraph.api]'s `updateVolceBot`, returning the response as is.
 */
internal suspend fun RealtimeCallSession.updateVolceBotForSwitch(
    request: VolceUpdateBotRequest,
    rid: String,
    tid: String
): BaseResponse<VolceBotData> {
    // tid goes into VoiceToText. The caller's request is left unchanged, and only rid and
    // VoiceToText differ.
    val rewritten = request.copy(
        rid = rid,
        VoiceToText = tid
    )
    return AppGraph.api.updateVolceBot(rewritten)
}
