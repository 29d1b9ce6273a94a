/*
 * Gson model of one saved word as the server returns it, identified by a numeric id.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a field missing from the JSON leaves id at 0 or the text empty.
 */
data class WordCollectedItem(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("translation") val translation: String = "",
    @SerializedName("phonetic") val phonetic: String = "",
    @SerializedName("example_sentence") val exampleSentence: String = "",
    @SerializedName("example_translation") val exampleTranslation: String = ""
)
