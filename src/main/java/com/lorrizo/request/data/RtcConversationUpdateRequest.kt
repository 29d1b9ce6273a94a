/*
 * Pairs a room id with a task id, sent as room_id and task_id.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class RtcConversationUpdateRequest(
    @SerializedName("room_id")
    val roomId: String,
    @SerializedName("task_id")
    val taskId: String
)
