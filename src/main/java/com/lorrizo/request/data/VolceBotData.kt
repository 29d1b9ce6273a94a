/*
 * Holds a bot's service, room id, task id and welcome message, all nullable and read from
 * snake_case JSON keys.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VolceBotData(
    @SerializedName("service")
    val service: String? = null,
    @SerializedName("room_id")
    val roomId: String? = null,
    @SerializedName("task_id")
    val taskId: String? = null,
    @SerializedName("welcome_message")
    val welcomeMessage: String? = null,
)
