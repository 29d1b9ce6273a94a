/*
 * Serializable record of a topic's id, sort, title and finish flag, so it can be passed whole
 * through Java serialization.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field has a default, so the class also has a no-argument constructor.
 */
data class ChatTopicTask(
    @SerializedName("id") val id: Int = 0,                  // 话题id
    @SerializedName("sort") val sort: Int = 0,              // 排序
    @SerializedName("title") val title: String? = null,         // 标题
    @SerializedName("is_finish") val isFinish: Boolean = false // 是否完成
) : Serializable
