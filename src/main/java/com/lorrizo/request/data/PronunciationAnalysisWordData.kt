/*
 * Holds one word's score, phoneme count and timing in milliseconds within a pronunciation
 * analysis.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * The clip bounds are nullable, so absent keys stay null rather than being read as zero.
 */
data class PronunciationAnalysisWordData(
    @SerializedName("word") val word: String = "",
    @SerializedName("score") val score: Int = 0,
    @SerializedName("start_ms") val startMs: Int = 0,
    @SerializedName("end_ms") val endMs: Int = 0,
    @SerializedName("valid") val valid: Boolean = false,
    @SerializedName("phonemes") val phonemes: Int = 0,
    @SerializedName("clip_start_ms") val clipStartMs: Int? = null,
    @SerializedName("clip_end_ms") val clipEndMs: Int? = null
)
