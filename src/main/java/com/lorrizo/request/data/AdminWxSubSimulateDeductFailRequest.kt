package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Request payload for admin-side simulating a deduct failure for an existing WeChat contract.
 */
data class AdminWxSubSimulateDeductFailRequest(
    @SerializedName("contract_id") val contractId: String,
    @SerializedName("err_code") val errCode: String? = null
)
