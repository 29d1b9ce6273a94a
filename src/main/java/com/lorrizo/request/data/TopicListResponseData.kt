package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Topic list response data
 */
data class TopicListResponseData(
    @SerializedName("data") val modules: List<TopicModule> = emptyList(),
    @SerializedName("cookie") val cookie: String = "{}",
    @SerializedName("isEnd") val isEnd: Int = 0
)
