/*
 * Gson request body that wraps a list of phrase payloads with one nullable target_lang for the
 * whole request.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseCollectBatchAddRequest(
    @SerializedName("list")
    val list: List<PhraseCollectPayload>,
    @SerializedName("target_lang")
    val targetLang: String? = null
)
