/*
 * Gson model of a chat-time update result: current and past time lengths, streak flags, and an
 * active count with its log id.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * All properties have defaults, so Kotlin adds a no-argument constructor, and Gson keeps these
 * defaults for absent keys.
 */
data class ChatTimeUpdateData(
    @SerializedName("now_time_len") val nowTimeLen: Int = 0,
    @SerializedName("history_time_len") val historyTimeLen: Int = 0,
    @SerializedName("is_fire") val isFire: Boolean = false,
    @SerializedName("first_streak") val firstStreak: Boolean = false,
    @SerializedName("active") val active: Int = 0,
    @SerializedName("active_log_id") val activeLogId: Int = 0
)
