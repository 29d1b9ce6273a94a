package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

// 绑定结果信息
data class BindData(
    // 用户ID
    @SerializedName("uid") val uid: String? = null,
    // 用户昵称
    @SerializedName("nickname") val nickname: String? = null,
    // 绑定类型
    @SerializedName("type") val type: Int? = null,
    // 错误代码
    @SerializedName("err_code") val errCode: Int? = null,
    // 认证令牌
    @SerializedName("token") val token: String? = null,
    // 手机号码
    @SerializedName("phone") val phone: String? = null,
    // 微信OpenID
    @SerializedName("wx_openid") val wxOpenid: String? = null,
    // Apple ID
    @SerializedName("apple_id") val appleId: String? = null,
    // 目标语言
    @SerializedName("target_lang") val targetLang: String? = null,
    // 原因
    @SerializedName("reason") val reason: String? = null,
    // 提升技能列表
    @SerializedName("improve") val improve: List<String>? = null,
    // 使用频率
    @SerializedName("frequency") val frequency: String? = null,
    // 主题列表
    @SerializedName("topic") val topic: List<String>? = null,
    // 用户级别
    @SerializedName("level") val level: String? = null
)
