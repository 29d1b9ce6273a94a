/*
 * Pairs a streak summary with per-day records from one JSON payload.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class StreakInfoData(
    @SerializedName("streak_info") val streakInfo: StreakSummary,
    @SerializedName("record") val record: List<DayRecord>
)
