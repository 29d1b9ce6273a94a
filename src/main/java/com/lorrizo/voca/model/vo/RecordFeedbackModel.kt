/*
 * Holds the JSON model for post-conversation feedback. buildFeedbackModel sets valid only when
 * highlights or tips exist.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.annotations.SerializedName

data class RecordFeedbackModel(
    @SerializedName("valid")
    val valid: Boolean = false,
    @SerializedName("highlights")
    val highlights: List<String> = emptyList(),
    @SerializedName("tips")
    val tips: List<RecordFeedbackTip> = emptyList(),
)
