/*
 * Request body carrying a single word to translate, serialized by Gson.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TranslateWordBody(
    @SerializedName("word")
    val word: String
)
