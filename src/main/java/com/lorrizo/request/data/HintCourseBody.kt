package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/** Hint request body for course rounds. */
data class HintCourseBody(
    @SerializedName("target_language") val targetLanguage: String,
    @SerializedName("user_level") val userLevel: String,
    @SerializedName("last_ai_sentence") val lastAiSentence: String
)
