/*
 * Gson request body for adding one phrase, where only target is required and translation,
 * create_time and the nullable target_lang default to empty, zero and null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseCollectAddRequest(
    @SerializedName("target")
    val target: String,
    @SerializedName("translation")
    val translation: String = "",
    @SerializedName("create_time")
    val createTime: Long = 0L,
    @SerializedName("target_lang")
    val targetLang: String? = null
)
