package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 试读请求体：code 与设备 id。
 */
data class PreviewBody(
    @SerializedName("code") val code: String,
    @SerializedName("device_id") val deviceId: String,
)
