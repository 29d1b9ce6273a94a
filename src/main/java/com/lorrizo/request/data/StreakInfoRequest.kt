package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/** Asks for the streak of the month holding [timestamp] (epoch seconds; 0 means now). */
data class StreakInfoRequest(
    @SerializedName("timestamp") val timestamp: Long = System.currentTimeMillis() / 1000
)
