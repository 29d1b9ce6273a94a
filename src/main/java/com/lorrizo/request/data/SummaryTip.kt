/*
 * Maps one JSON tip pairing original text with a suggested replacement, both nullable.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SummaryTip(
    @SerializedName("original") val original: String? = null,
    @SerializedName("suggestion") val suggestion: String? = null,
)
