/*
 * Sentence translation result, where the translation field may be null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TranslateSentenceData(
    @SerializedName("translation")
    val translation: String?
)
