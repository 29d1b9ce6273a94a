/*
 * Wraps an analysis response in the found and quota_exhausted flags and the optional analysis and
 * quota objects.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Both nested objects default to null when their keys are absent.
 */
data class PronunciationAnalyzeData(
    @SerializedName("found") val found: Boolean = false,
    @SerializedName("quota_exhausted") val quotaExhausted: Boolean = false,
    @SerializedName("analysis") val analysis: PronunciationAnalysisData? = null,
    @SerializedName("quota") val quota: PronunciationQuotaData? = null
)
