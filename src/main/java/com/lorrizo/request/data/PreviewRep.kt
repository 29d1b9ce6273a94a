/*
 * Gson preview response with an is_free flag and a kind that may be null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PreviewRep(
    @SerializedName("is_free") val isFree: Boolean,
    @SerializedName("kind") val kind: String? = null,
)
