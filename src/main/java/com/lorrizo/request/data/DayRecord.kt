package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/** One day of a month's streak record: [day] of the month, 1-based. */
data class DayRecord(
    @SerializedName("day") val day: Int = 0,
    @SerializedName("is_streak") val isStreak: Boolean = false
)
