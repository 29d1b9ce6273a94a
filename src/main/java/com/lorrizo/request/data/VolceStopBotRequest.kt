/*
 * Body for stopping a bot, which needs both the room id and the task id as non-null values.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VolceStopBotRequest(
    @SerializedName("room_id")
    val roomId: String,
    @SerializedName("task_id")
    val taskId: String,
)
