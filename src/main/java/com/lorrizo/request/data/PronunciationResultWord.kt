/*
 * Holds one word's score from JSON, with sentence position and millisecond timing fields mapped by
 * Gson key names.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Missing startMs or endMs read as 0, but missing clip bounds stay null, so an absent clip range
 * is not mistaken for zero.
 */
data class PronunciationResultWord(
    @SerializedName("word") val word: String = "",
    @SerializedName("score") val score: Int = 0,
    @SerializedName("sentence_words") val sentenceWords: List<String>? = null,
    @SerializedName("index_in_sentence") val indexInSentence: Int = 0,
    @SerializedName("utterance_index") val utteranceIndex: Int = 0,
    @SerializedName("start_ms") val startMs: Int = 0,
    @SerializedName("end_ms") val endMs: Int = 0,
    @SerializedName("clip_start_ms") val clipStartMs: Int? = null,
    @SerializedName("clip_end_ms") val clipEndMs: Int? = null
)
