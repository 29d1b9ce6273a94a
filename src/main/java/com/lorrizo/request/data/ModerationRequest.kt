/*
 * Wraps the text to moderate as the JSON body with key text.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ModerationRequest(
    @SerializedName("text") val text: String
)
