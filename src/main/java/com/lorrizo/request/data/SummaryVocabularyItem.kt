/*
 * Maps one JSON vocabulary entry; word defaults to empty, translation to null, and the
 * is_collected flag to false.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SummaryVocabularyItem(
    @SerializedName("word") val word: String = "",
    @SerializedName("translation") val translation: String? = null,
    @SerializedName("is_collected") val isCollected: Boolean = false,
)
