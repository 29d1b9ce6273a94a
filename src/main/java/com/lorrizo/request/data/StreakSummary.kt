/*
 * Holds a streak flag plus today's and best activity counts, defaulting to false and zero.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class StreakSummary(
    @SerializedName("is_streak") val isStreak: Boolean = false,
    @SerializedName("today_active") val todayActive: Int = 0,
    @SerializedName("best_active") val bestActive: Int = 0
)
