/*
 * Maps a JSON evaluation result onto Kotlin fields through Gson key names, with nested quota and
 * analysis objects.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so missing keys read as 0, false or null, and a zero overallScore
 * cannot show whether the key was sent.
 */
data class PronunciationEvaluateData(
    @SerializedName("supported") val supported: Boolean = false,
    @SerializedName("utterance_index") val utteranceIndex: Int = 0,
    @SerializedName("overall_score") val overallScore: Int = 0,
    @SerializedName("word_count") val wordCount: Int = 0,
    @SerializedName("unscorable") val unscorable: String? = null,
    @SerializedName("quota_exhausted") val quotaExhausted: Boolean = false,
    @SerializedName("analysis") val analysis: PronunciationAnalysisData? = null,
    @SerializedName("quota") val quota: PronunciationQuotaData? = null
)
