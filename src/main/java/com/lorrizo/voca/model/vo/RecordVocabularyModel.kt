/*
 * Groups a record's vocabulary entries with whole-number totals for all words and new words, and a
 * speaking ratio stored as an integer.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.annotations.SerializedName

data class RecordVocabularyModel(
    @SerializedName("totalWords") val totalWords: Int = 0,
    @SerializedName("newWords") val newWords: Int = 0,
    @SerializedName("userSpeakingRatio") val userSpeakingRatio: Int = 0,
    @SerializedName("items") val items: List<RecordVocabItem> = emptyList()
)
