/*
 * Gson request body carrying one required target language, sent as "target_lang".
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VoiceListRequest(
    @SerializedName("target_lang")
    val targetLang: String
)
