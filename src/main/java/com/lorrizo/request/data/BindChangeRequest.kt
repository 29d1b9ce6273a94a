package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 换绑请求
 */
data class BindChangeRequest(
    @SerializedName("type") val type: Int,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("apple_id") val appleId: String? = null,
    @SerializedName("wx_openid") val wxOpenid: String? = null,
)
