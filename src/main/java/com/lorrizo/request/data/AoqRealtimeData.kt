package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Aoq 实时会话的业务数据体：令牌与会话配置。
 */
data class AoqRealtimeData(
    @SerializedName("token") val token: AoqToken? = null,
    @SerializedName("config") val config: AoqSessionConfig? = null,
)
