/*
 * Gson request body that sends a single phone string under the JSON key "phone".
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhoneCheckRequest(
    @SerializedName("phone")
    val phone: String
)
