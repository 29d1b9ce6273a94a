package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

// 头像任务列表项
data class AvatarTaskItem(
    // 任务ID
    @SerializedName("id") val id: Int = 0,
    // 日期
    @SerializedName("date") val date: String = "",
    // 表情符号
    @SerializedName("emoji") val emoji: String = "",
    // 任务标题
    @SerializedName("title") val title: String = "",
    // 任务描述
    @SerializedName("description") val description: String = "",
    // 是否已完成
    @SerializedName("is_completed") val isCompleted: Boolean = false,
    // 任务类型
    @SerializedName("type") val type: Int = 0,
    // 排序号
    @SerializedName("order_no") val orderNo: Int = 0
)
