package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Result payload for admin-side reset.
 */
data class AdminResetResult(
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("subscriptions_deleted") val subscriptionsDeleted: Long? = null,
    @SerializedName("entitlement_deleted") val entitlementDeleted: Long? = null,
    @SerializedName("quota_deleted") val quotaDeleted: Long? = null,
    @SerializedName("log_deleted") val logDeleted: Long? = null
)
