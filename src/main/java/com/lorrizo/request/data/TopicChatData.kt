package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Topic chat response data
 */
data class TopicChatData(
    @SerializedName("text") val text: String? = null,
    @SerializedName("audio") val audio: String? = null
)
