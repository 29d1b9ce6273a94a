/*
 * Gson request body that checks one word title, with an optional target language that defaults to
 * null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WordCollectCheckRequest(
    @SerializedName("title") val title: String,
    @SerializedName("target_lang") val targetLang: String? = null
)
