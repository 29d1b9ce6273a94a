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
    // The caller's request is left unchanged, and only the room and task ids differ.
    val rewritten = request.copy(
        roomId = rid,
        taskId = tid
    )
    return AppGraph.api.updateVolceBot(rewritten)
}
