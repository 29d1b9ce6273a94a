/*
 * Builds a JSON object with active_log_id and an optional audio_session_id; with Gson's default
 * settings a null session id is left out.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PronunciationResultRequest(
    @SerializedName("active_log_id") val activeLogId: Int,
    @SerializedName("audio_session_id") val audioSessionId: String? = null
)
