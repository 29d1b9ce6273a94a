package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/** Hint request body for simulation rounds. */
data class HintSimulationBody(
    @SerializedName("target_language") val targetLanguage: String,
    @SerializedName("user_level") val userLevel: String,
    @SerializedName("scenario") val scenario: String,
    @SerializedName("ai_role") val aiRole: String,
    @SerializedName("user_role") val userRole: String,
    @SerializedName("conversation_history") val conversationHistory: String,
    @SerializedName("last_ai_sentence") val lastAiSentence: String
)
