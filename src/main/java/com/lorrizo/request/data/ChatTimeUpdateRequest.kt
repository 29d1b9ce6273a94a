/*
 * Request body for a chat-time update, with a required id and type plus an optional length and
 * summary texts.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings, optional fields left null are omitted from the serialized JSON
 * rather than sent as null.
 */
data class ChatTimeUpdateRequest(
    @SerializedName("id") val id: Int,
    @SerializedName("time_len") val timeLen: Long? = null,
    @SerializedName("type") val type: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("vocabulary") val vocabulary: String? = null,
    @SerializedName("feedback") val feedback: String? = null,
    @SerializedName("summary_status") val summaryStatus: String? = null
)
