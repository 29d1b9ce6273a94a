/*
 * Gson-mapped topic entry holding its id, sort order, emoji, title, module id and finish flag.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * A missing is_finish field leaves isFinish false, because the default and an unset primitive
 * boolean are both false.
 */
data class ChatTopicItem(
    @SerializedName("id") val id: Int,                  // 话题id
    @SerializedName("sort") val sort: Int,              // 排序
    @SerializedName("emoji") val emoji: String,         // emoji
    @SerializedName("title") val title: String,         // 标题
    @SerializedName("module_id") val moduleId: Int,     // 模块id
    @SerializedName("is_finish") val isFinish: Boolean = false // 是否完成
)
