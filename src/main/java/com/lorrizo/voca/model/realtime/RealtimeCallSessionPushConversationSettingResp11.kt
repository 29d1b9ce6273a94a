/*
 * Sends the conversation and task IDs as a realtime conversation update through AppGraph.api and
 * returns the response unchanged.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.RtcConversationUpdateRequest
import com.lorrizo.voca.model.network.AppGraph

internal suspend fun pushConversationSettingResp(
    conversationID: String,
    taskID: String,
): BaseResponse<Any> = AppGraph.api.updateRtcConversation(RtcConversationUpdateRequest(conversationID, taskID))
