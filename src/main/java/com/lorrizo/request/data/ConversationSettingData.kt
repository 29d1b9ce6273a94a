/*
 * Gson-mapped conversation settings: RTC provider, voice, speech speed and a list of voice
 * options.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Defaults give empty strings, zero speed and a null voice list.
 */
data class ConversationSettingData(
    @SerializedName("rtc_provider") val rtcProvider: String = "",
    @SerializedName("voice") val voice: String = "",
    @SerializedName("speed") val speed: Double = 0.0,
    @SerializedName("voice_list") val voiceList: List<VoiceOptionItem>? = null
)
