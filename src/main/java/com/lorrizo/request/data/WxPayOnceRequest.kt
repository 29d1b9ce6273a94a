/*
 * Gson request body for a one-time payment, naming the device and sku, with an optional channel
 * that defaults to empty.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayOnceRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("sku") val sku: String,
    @SerializedName("channel") val channel: String = ""
)
