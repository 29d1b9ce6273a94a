package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Topic item
 */
data class TopicItem(
    @SerializedName("topic_id") val topicId: String,
    @SerializedName("emoji") val emoji: String,
    @SerializedName("topic_sort") val topicSort: Int,
    @SerializedName("title") val title: String,
    @SerializedName("is_free") val isFree: Boolean,
    @SerializedName("is_finish") val isFinish: Int
)
