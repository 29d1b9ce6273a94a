/*
 * Gson request body pairing the required text with an optional lang that defaults to null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class V2TtsBody(
    @SerializedName("text")
    val text: String,
    @SerializedName("lang")
    val lang: String? = null
)
