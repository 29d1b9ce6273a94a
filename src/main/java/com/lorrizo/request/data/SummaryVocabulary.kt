/*
 * Maps the JSON vocabulary section: a validity flag defaulting to false, an optional list of word
 * entries and an optional message.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SummaryVocabulary(
    @SerializedName("is_valid") val isValid: Boolean = false,
    @SerializedName("vocabulary") val vocabulary: List<SummaryVocabularyItem>? = null,
    @SerializedName("message") val message: String? = null,
)
