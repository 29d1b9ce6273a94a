/*
 * Gson-mapped response with a single nullable string read from "text".
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VolceAsrData(
    @SerializedName("text")
    val text: String? = null
)
