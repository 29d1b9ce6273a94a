/*
 * Request body for a bind call, where Gson writes each field under its snake_case JSON key and
 * only the integer type has to be supplied.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class BindRequest(
    // 类型
    @SerializedName("type") val type: Int,
    // 手机号
    @SerializedName("phone") val phone: String? = null,
    // 验证码
    @SerializedName("code") val code: String? = null,
    // Apple ID
    @SerializedName("apple_id") val appleId: String? = null,
    // 用户名
    @SerializedName("nickname") val nickname: String? = null,
    // 设备号
    @SerializedName("device_id") val deviceId: String? = null,
)
