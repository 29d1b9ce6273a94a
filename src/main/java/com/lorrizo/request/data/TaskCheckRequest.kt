/*
 * Holds one task check payload, which Gson serializes with snake_case JSON keys.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TaskCheckRequest(
    @SerializedName("task_id") val taskId: Int,
    @SerializedName("task_text") val taskText: String,
    @SerializedName("answer") val answer: String
)
