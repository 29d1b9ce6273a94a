/*
 * Maps the JSON summary result, whose vocabulary and feedback sections are each optional and null
 * when unset.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SummaryData(
    @SerializedName("vocabulary") val vocabulary: SummaryVocabulary? = null,
    @SerializedName("feedback") val feedback: SummaryFeedback? = null,
)
