/*
 * Gson request body that pairs a required target string with a nullable target_lang.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseCollectCheckRequest(
    @SerializedName("target")
    val target: String,
    @SerializedName("target_lang")
    val targetLang: String? = null
)
