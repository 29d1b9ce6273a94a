package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 话题列表（模块）
 * */
data class ChatTopicModule(
    @SerializedName("module_name") val moduleName: String,
    @SerializedName("list") val list: List<ChatTopicItem>?
)
