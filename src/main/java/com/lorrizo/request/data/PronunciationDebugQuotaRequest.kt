/*
 * Builds a request body carrying one count under the key used.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PronunciationDebugQuotaRequest(
    @SerializedName("used") val used: Int
)
