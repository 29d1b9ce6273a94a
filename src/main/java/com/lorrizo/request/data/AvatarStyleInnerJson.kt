/*
 * Holds a skin string and a string-to-string map of decorates, both null when missing.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AvatarStyleInnerJson(
    @SerializedName("skin") val skin: String? = null,
    @SerializedName("decorates") val decorates: Map<String, String>? = null
)
