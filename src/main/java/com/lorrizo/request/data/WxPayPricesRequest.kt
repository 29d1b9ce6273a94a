/*
 * Request body carrying one device id under the key device_id.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayPricesRequest(
    @SerializedName("device_id")
    val deviceId: String
)
