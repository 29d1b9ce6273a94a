/*
 * Builds the request body that names one utterance of a session for analysis.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so callers must supply all three.
 */
data class PronunciationAnalyzeRequest(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("utterance_index") val utteranceIndex: Int,
    @SerializedName("is_vip") val isVip: Boolean
)
