/*
 * Carries the same fields and JSON keys as ChatCustomCreateResult, so one record can be read with
 * either shape.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Because all parameters are defaulted, absent keys decode to id 0 and null strings rather than to
 * required values.
 */
data class ChatCustomInfo(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("scenario") val scenario: String? = null,
    @SerializedName("ai_role") val aiRole: String? = null,
    @SerializedName("user_role") val userRole: String? = null,
    @SerializedName("text_prologue") val textPrologue: String? = null,
    @SerializedName("audio_prologue") val audioPrologue: String? = null,
)
