/*
 * Gson request body that cancels by contract_id, with an optional reason that defaults to an empty
 * string.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayCancelRequest(
    @SerializedName("contract_id") val contractId: String,
    @SerializedName("reason") val reason: String = ""
)
