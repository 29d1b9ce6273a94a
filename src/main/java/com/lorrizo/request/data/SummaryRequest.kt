/*
 * Maps the JSON request body, sending structured messages alongside a separate list of
 * plain-string history entries.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class SummaryRequest(
    @SerializedName("messages") val messages: List<SummaryMessage>,
    @SerializedName("conversation_history") val conversationHistory: List<String>,
)
