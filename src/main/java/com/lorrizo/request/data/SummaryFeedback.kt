/*
 * Maps the JSON feedback section: a validity flag defaulting to false, highlighted strings,
 * rewrite tips and a message, each nullable.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SummaryFeedback(
    @SerializedName("is_valid") val isValid: Boolean = false,
    @SerializedName("highlights") val highlights: List<String>? = null,
    @SerializedName("tips") val tips: List<SummaryTip>? = null,
    @SerializedName("message") val message: String? = null,
)
