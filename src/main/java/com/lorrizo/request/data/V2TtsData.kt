/*
 * Gson-mapped response holding one string read from the "data" key.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class V2TtsData(
    @SerializedName("data")
    val data: String = ""
)
