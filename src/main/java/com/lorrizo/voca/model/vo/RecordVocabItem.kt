/*
 * Carries one vocabulary entry: the word, an optional translation, phonetic and example sentence
 * with its translation, plus a collected flag that defaults to false.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.annotations.SerializedName

data class RecordVocabItem(
    @SerializedName("word") val word: String = "",
    @SerializedName("translation") val translation: String? = null,
    @SerializedName("phonetic") val phonetic: String? = null,
    @SerializedName("exampleSentence") val exampleSentence: String? = null,
    @SerializedName("exampleTranslation") val exampleTranslation: String? = null,
    @SerializedName("isCollected") val isCollected: Boolean = false
)
