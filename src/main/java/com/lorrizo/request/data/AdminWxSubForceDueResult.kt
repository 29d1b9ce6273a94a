package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Result payload for admin-side force-due.
 */
data class AdminWxSubForceDueResult(
    @SerializedName("contract_id") val contractId: String? = null,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("next_deduct_at") val nextDeductAt: String? = null
)
