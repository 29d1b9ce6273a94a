package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Request payload for admin-side forcing an existing WeChat contract to be due.
 */
data class AdminWxSubForceDueRequest(
    @SerializedName("contract_id") val contractId: String
)
