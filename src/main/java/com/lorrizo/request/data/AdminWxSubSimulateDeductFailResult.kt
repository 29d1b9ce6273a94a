package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Result payload for admin-side simulating a deduct failure.
 */
data class AdminWxSubSimulateDeductFailResult(
    @SerializedName("contract_id") val contractId: String? = null,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("status") val status: Int? = null
)
