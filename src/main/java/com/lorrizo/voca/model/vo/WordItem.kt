/*
 * Holds one vocabulary entry parsed by Gson, each property bound to a snake_case JSON key; only
 * word is required, the text fields default to null and remoteId to 0.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.annotations.SerializedName

data class WordItem(
    @SerializedName("word") val word: String,
    @SerializedName("native") val native: String? = null,
    @SerializedName("explanation") val explanation: String? = null,
    @SerializedName("pronunciation") val pronunciation: String? = null,
    @SerializedName("example_sentence") val exampleSentence: String? = null,
    @SerializedName("example_translation") val exampleTranslation: String? = null,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("remote_id") val remoteId: Long = 0
)
