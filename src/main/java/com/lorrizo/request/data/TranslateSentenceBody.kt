/*
 * Request body carrying the sentence text to translate, serialized by Gson.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TranslateSentenceBody(
    @SerializedName("text")
    val text: String
)
