/*
 * Maps two snake_case flags and two integers to camelCase properties, each defaulting to false or
 * zero when its key is missing.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AvatarSessionFinishData(
    @SerializedName("is_rewarded") val isRewarded: Boolean = false,
    @SerializedName("first_streak") val firstStreak: Boolean = false,
    @SerializedName("active") val active: Int = 0,
    @SerializedName("active_log_id") val activeLogId: Int = 0
)
