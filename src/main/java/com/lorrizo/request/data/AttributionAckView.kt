package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 安装归因的确认响应体。
 */
data class AttributionAckView(
    @SerializedName("acked") val acked: Int = 0,
)
