/*
 * Gson response model for a saved phrase, where id, target and translation default to zero and
 * empty strings.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseCollectedItem(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("target")
    val target: String = "",
    @SerializedName("translation")
    val translation: String = ""
)
