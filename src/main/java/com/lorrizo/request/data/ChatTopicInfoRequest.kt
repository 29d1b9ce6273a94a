package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 话题详情请求体
 * id：话题id
 */
data class ChatTopicInfoRequest(
    @SerializedName("id") val id: Int
)
