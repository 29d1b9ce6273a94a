/*
 * Gson-mapped progress payload combining a streak summary, the week_streak list of days and the
 * active_list of activity items.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ProgressInfoData(
    @SerializedName("streak") val streak: StreakSummary,
    @SerializedName("week_streak") val weekStreak: List<WeekDay>,
    @SerializedName("active_list") val activeList: List<ActivityItem>,
)
