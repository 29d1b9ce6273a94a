package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Request payload for an admin-side reset of a device.
 */
data class AdminResetRequest(
    @SerializedName("device_id") val deviceId: String
)
