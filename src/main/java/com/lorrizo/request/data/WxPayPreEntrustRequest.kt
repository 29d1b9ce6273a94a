/*
 * Gson writes deviceId under the JSON key device_id; both fields are required.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayPreEntrustRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("plan") val plan: String,
)
