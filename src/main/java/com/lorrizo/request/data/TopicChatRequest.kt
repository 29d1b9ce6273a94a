package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Topic chat request
 */
data class TopicChatRequest(
    @SerializedName("id")
    val id: Int,

    @SerializedName("conversation_history")
    val conversationHistory: List<String>
)
