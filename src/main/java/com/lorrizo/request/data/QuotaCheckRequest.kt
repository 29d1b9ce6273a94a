package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 配额检查请求模型
 */
data class QuotaCheckRequest(
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    val deviceId: String
)
