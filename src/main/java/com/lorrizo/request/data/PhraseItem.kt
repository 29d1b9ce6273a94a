/*
 * Gson model that pairs a phrase's target and translation with an is_collected flag, defaulting to
 * empty strings and false.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseItem(
    @SerializedName("target")
    val target: String = "",
    @SerializedName("translation")
    val translation: String = "",
    @SerializedName("is_collected")
    val isCollected: Boolean = false
)
