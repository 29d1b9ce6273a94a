/*
 * Single-field request body carrying a non-null phone number as JSON.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SmsCodeRequest(
    @SerializedName("phone") val phone: String
)
