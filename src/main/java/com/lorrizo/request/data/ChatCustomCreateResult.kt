/*
 * Result mapped by Gson that repeats the scenario and both roles, and adds an id, title, emoji,
 * and text and audio prologues.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and keys missing
 * from the JSON leave id at 0 and the strings null.
 */
data class ChatCustomCreateResult(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("scenario") val scenario: String? = null,
    @SerializedName("ai_role") val aiRole: String? = null,
    @SerializedName("user_role") val userRole: String? = null,
    @SerializedName("text_prologue") val textPrologue: String? = null,
    @SerializedName("audio_prologue") val audioPrologue: String? = null,
)
