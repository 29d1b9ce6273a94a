/*
 * Gson request body describing one word to collect; only the title is required.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WordCollectPayload(
    @SerializedName("title")               val title: String,
    @SerializedName("translation")         val translation: String = "",
    @SerializedName("phonetic")            val phonetic: String = "",
    @SerializedName("example_sentence")    val exampleSentence: String = "",
    @SerializedName("example_translation") val exampleTranslation: String = "",
    @SerializedName("create_time")         val createTime: Long = 0
)
