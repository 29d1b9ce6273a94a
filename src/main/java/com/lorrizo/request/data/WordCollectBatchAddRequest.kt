/*
 * Gson request body that sends a batch of word payloads, with an optional target language.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WordCollectBatchAddRequest(
    @SerializedName("list") val list: List<WordCollectPayload>,
    @SerializedName("target_lang") val targetLang: String? = null
)
