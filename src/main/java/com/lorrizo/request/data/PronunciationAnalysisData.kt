/*
 * Holds one pronunciation analysis result, read from JSON through Gson with snake_case keys mapped
 * to camelCase properties, and nests a per-word breakdown in words.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON leave empty strings and zero
 * scores, while unscorable and words stay null.
 */
data class PronunciationAnalysisData(
    @SerializedName("text") val text: String = "",
    @SerializedName("lang") val lang: String = "",
    @SerializedName("mode") val mode: String = "",
    @SerializedName("unscorable") val unscorable: String? = null,
    @SerializedName("overall_score") val overallScore: Int = 0,
    @SerializedName("pronunciation_score") val pronunciationScore: Int = 0,
    @SerializedName("fluency_score") val fluencyScore: Int = 0,
    @SerializedName("rhythm_score") val rhythmScore: Int = 0,
    @SerializedName("integrity_score") val integrityScore: Int = 0,
    @SerializedName("duration_ms") val durationMs: Int = 0,
    @SerializedName("words") val words: List<PronunciationAnalysisWordData>? = null
)
