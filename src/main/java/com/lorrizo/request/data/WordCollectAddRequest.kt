/*
 * Request body for adding a collected word, where title is the only required field and the text
 * fields default to empty strings.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * createTime is 0 unless the caller passes a timestamp, and targetLang is the one nullable field,
 * defaulting to null.
 */
data class WordCollectAddRequest(
    @SerializedName("title")
    val title: String,
    @SerializedName("translation")
    val translation: String = "",
    @SerializedName("phonetic")
    val phonetic: String = "",
    @SerializedName("example_sentence")
    val exampleSentence: String = "",
    @SerializedName("example_translation")
    val exampleTranslation: String = "",
    @SerializedName("create_time")
    val createTime: Long = 0,
    @SerializedName("target_lang")
    val targetLang: String? = null,
)
