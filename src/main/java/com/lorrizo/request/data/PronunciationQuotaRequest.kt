/*
 * Serializes to a JSON object whose only key is is_vip, and isVip has no default, so every caller
 * must supply it.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PronunciationQuotaRequest(
    @SerializedName("is_vip") val isVip: Boolean
)
