/*
 * Carries a task id and a relevance flag, which default to 0 and false.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TaskCheckData(
    @SerializedName("task_id")
    val taskId:Int = 0,
    @SerializedName("is_relevant")
    val isRelevant:Boolean = false
)
