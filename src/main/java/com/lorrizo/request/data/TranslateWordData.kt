/*
 * Gson-mapped word lookup result: the word plus an optional translation, pronunciation, example
 * sentence and example translation.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so keys missing from the JSON keep these values.
 */
data class TranslateWordData(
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
)
