/*
 * Carries a device token as JSON under device_token, with platform and env filled by default.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class RegisterDeviceTokenRequest(
    @SerializedName("device_token") val deviceToken: String,
    @SerializedName("platform") val platform: String = "android",
    @SerializedName("env") val env: String = "production"
)
