/*
 * Gson-mapped client token holding a session id, relay endpoints, a certificate fingerprint and a
 * lifetime in seconds; absent text fields default to empty.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Several JSON keys differ from the property names, so the SerializedName values must match the
 * server.
 */
data class AoqToken(
    @SerializedName("sid") val sid: String = "",
    @SerializedName("aoqTokenForClient") val token: String = "",
    @SerializedName("clientRelayEndpoints") val relayEndpoints: List<AoqRelayNode>? = null,
    @SerializedName("clientRelayCertFingerprint") val certFingerprint: String = "",
    @SerializedName("sidExpiresInSecs") val sidExpiresInSecs: Int = 0,
    @SerializedName("extraInfo") val extraInfo: AoqTokenExtra? = null,
) {
    /** 工作区 ID 哈希，缺少附加信息时为空串 */
    val workspaceIdHash: String get() = extraInfo?.workspaceIdHash ?: ""
}
