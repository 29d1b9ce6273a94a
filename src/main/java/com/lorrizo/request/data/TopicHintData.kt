package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Topic hint response data
 */
data class TopicHintData(
    @SerializedName("text") val text: String? = null
)
