/*
 * Gson-mapped completion stats for a topic: required time, completed flag, longest time and an
 * optional streak summary.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TopicStats(
    @SerializedName("complete_require_time")
    val completeRequireTime: Int,
    @SerializedName("is_completed")
    val isCompleted: Boolean,
    @SerializedName("longest_time")
    val longestTime: LongestTime,
    @SerializedName("streak_info")
    val streakInfo: StreakSummary? = null
)
