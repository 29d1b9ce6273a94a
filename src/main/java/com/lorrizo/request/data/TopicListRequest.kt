package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Topic list request
 */
data class TopicListRequest(
    @SerializedName("tab_type") val tabType: Int,
    @SerializedName("topic_type") val topicType: Int? = null,
    @SerializedName("cookie") val cookie: String = ""
)
