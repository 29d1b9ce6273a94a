/*
 * Gson model for one entry of a batch add, with the same fields as PhraseCollectAddRequest except
 * target_lang; translation defaults to empty and create_time to zero.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseCollectPayload(
    @SerializedName("target")
    val target: String,
    @SerializedName("translation")
    val translation: String = "",
    @SerializedName("create_time")
    val createTime: Long = 0L
)
