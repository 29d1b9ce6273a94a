/*
 * Holds a word-level result read from JSON; validWordCount arrives as sent and is not counted from
 * words, which stays null when absent.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PronunciationResultData(
    @SerializedName("audio_session_id") val audioSessionId: String? = null,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("valid_word_count") val validWordCount: Int = 0,
    @SerializedName("words") val words: List<PronunciationResultWord>? = null
)
