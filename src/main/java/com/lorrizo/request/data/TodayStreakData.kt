/*
 * Gson reads the is_streak key as a Boolean and the active key as an Int.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TodayStreakData(
    @SerializedName("is_streak") val isStreak: Boolean,
    @SerializedName("active") val active: Int
)
