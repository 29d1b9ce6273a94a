/*
 * Gson body for a guest login with target language, reason, improvement areas, frequency, topics
 * and level; all fields are nullable, and default Gson leaves out null fields.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class GuestLoginRequest(
    @SerializedName("target_lang") val targetLang: String?,
    @SerializedName("reason") val reason: String?,
    @SerializedName("improve") val improve: List<String>?,
    @SerializedName("frequency") val frequency: String?,
    @SerializedName("topic") val topic: List<String>?,
    @SerializedName("level") val level: String?
)
