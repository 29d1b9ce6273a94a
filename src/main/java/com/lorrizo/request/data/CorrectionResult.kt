/*
 * Gson-mapped correction result: an error flag, the corrected text and suggestions in the native
 * language.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class CorrectionResult(
    @SerializedName("has_errors") val hasErrors: Boolean,
    @SerializedName("corrected_content") val correctedContent: String,
    @SerializedName("native_language_suggestions")
    val nativeLanguageSuggestions: String,
)
