package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Topic hint request
 */
data class TopicHintRequest(
    @SerializedName("scenario")
    val scenario: String,

    @SerializedName("ai_role")
    val aiRole: String,

    @SerializedName("user_role")
    val userRole: String,

    @SerializedName("conversation_history")
    val conversationHistory: List<String>,

    @SerializedName("last_ai_sentence")
    val lastAiSentence: String
)
