package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 配额上报请求模型
 */
data class QuotaReportRequest(
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    val deviceId: String,

    /**
     * 消耗时长（秒）
     */
    @SerializedName("delta_seconds")
    val deltaSeconds: Int,

    /**
     * 请求ID
     */
    @SerializedName("request_id")
    val requestId: String,

    /**
     * 消耗来源（可选）
     */
    @SerializedName("source")
    val source: String = ""
)
