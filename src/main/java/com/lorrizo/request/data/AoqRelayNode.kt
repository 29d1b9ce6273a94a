package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 单个中继节点。
 */
data class AoqRelayNode(
    @SerializedName("endpoint") val endpoint: String = "",
    @SerializedName("port") val port: Int = 0,
    @SerializedName("route_index") val routeIndex: Int? = null,
)
