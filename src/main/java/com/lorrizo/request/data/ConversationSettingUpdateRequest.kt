/*
 * Update body carrying voice and speed, with rtc_provider null unless a value is given.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ConversationSettingUpdateRequest(
    @SerializedName("voice") val voice: String,
    @SerializedName("speed") val speed: Double,
    @SerializedName("rtc_provider") val rtcProvider: String? = null
)
