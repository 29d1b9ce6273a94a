/*
 * Holds one custom chat entry, mapped by Gson from JSON keys id, emoji, title and scenario.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ChatCustomItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("emoji")
    val emoji: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("scenario")
    val scenario: String,
)
