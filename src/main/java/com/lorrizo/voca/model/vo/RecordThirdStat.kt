/*
 * Pairs a whole-number value with a kind string that marks it as a duration or a task count.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.annotations.SerializedName

data class RecordThirdStat(
    @SerializedName("kind") val kind: String = KIND_DURATION,
    @SerializedName("value") val value: Int = 0
) {
    companion object {
        const val KIND_DURATION = "duration"
        const val KIND_TASKS = "tasks"
    }
}
