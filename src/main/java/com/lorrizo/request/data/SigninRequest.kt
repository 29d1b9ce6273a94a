/*
 * Carries sign-in input to JSON under Gson names; only the integer type is required, and the other
 * fields default to null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SigninRequest(
    @SerializedName("type") val type: Int,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("apple_id") val appleId: String? = null,
    @SerializedName("device_id") val deviceId:  String? = null
)
