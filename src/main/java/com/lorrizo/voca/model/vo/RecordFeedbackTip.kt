/*
 * Holds one correction: the user's original wording, the suggested wording and an optional
 * explanation, each under a fixed JSON key.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.annotations.SerializedName

data class RecordFeedbackTip(
    @SerializedName("userExpression")
    val userExpression: String = "",
    @SerializedName("suggestion")
    val suggestion: String = "",
    @SerializedName("explanation")
    val explanation: String? = null,
)
