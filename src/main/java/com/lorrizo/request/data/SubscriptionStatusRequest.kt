/*
 * Request body carrying a required device ID under the JSON key device_id.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SubscriptionStatusRequest(
    @SerializedName("device_id") val deviceId: String,
)
