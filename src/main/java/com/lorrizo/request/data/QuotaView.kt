/*
 * Gson-mapped snapshot of the current user's quota state. Every constructor parameter has a
 * default, so Kotlin also emits a no-arg constructor, and keys missing from the JSON leave a view
 * that is ineligible with zero seconds.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 配额视图模型
 * 表示当前用户的配额状态
 */
data class QuotaView(
    /**
     * 是否有资格使用服务
     */
    @SerializedName("eligible")
    val eligible: Boolean = false,

    /**
     * 原因代码: "VIP", "TRIAL", "EXHAUSTED"
     */
    @SerializedName("reason")
    val reason: String = "",

    /**
     * 已使用秒数
     */
    @SerializedName("used_seconds")
    val usedSeconds: Long = 0L,

    /**
     * 限制秒数
     */
    @SerializedName("limit_seconds")
    val limitSeconds: Long = 0L,

    /**
     * 剩余秒数
     */
    @SerializedName("remaining_seconds")
    val remainingSeconds: Long = 0L,

    /**
     * 是否有 VIP 权限
     */
    @SerializedName("has_vip")
    val hasVip: Boolean = false
) {
    /**
     * These are the expected values of reason, but reason stays a plain String, so unlisted codes
     * pass through unchanged.
     */
    companion object {
        const val REASON_VIP = "VIP"
        const val REASON_TRIAL = "TRIAL"
        const val REASON_EXHAUSTED = "EXHAUSTED"
    }
}
