/*
 * Holds three optional strings for style, voice and background; any missing JSON key leaves its
 * property null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AvatarStyleResponse(
    @SerializedName("style") val style: String? = null,
    @SerializedName("voice") val voice: String? = null,
    @SerializedName("background") val background: String? = null
)
