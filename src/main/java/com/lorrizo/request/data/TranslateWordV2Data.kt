/*
 * Gson-mapped word lookup result with the same fields as TranslateWordData plus an is_collected
 * flag.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TranslateWordV2Data(
    @SerializedName("word")
    val word: String = "",
    @SerializedName("translation")
    val translation: String? = null,
    @SerializedName("pronunciation")
    val pronunciation: String? = null,
    @SerializedName("example_sentence")
    val exampleSentence: String? = null,
    @SerializedName("example_translation")
    val exampleTranslation: String? = null,
    @SerializedName("is_collected")
    val isCollected: Boolean = false,
)
