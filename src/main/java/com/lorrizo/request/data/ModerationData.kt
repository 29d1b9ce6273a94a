/*
 * Moderation result with a risk integer that defaults to 0 and optional filtered text.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ModerationData(
    @SerializedName("risk") val risk: Int = 0,
    @SerializedName("filtered_text") val filteredText: String? = null
)
