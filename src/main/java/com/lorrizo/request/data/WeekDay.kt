package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/** One day of the current week, Monday first. */
data class WeekDay(
    @SerializedName("is_streak") val isStreak: Boolean = false
)
