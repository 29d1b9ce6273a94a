/*
 * Holds one activity record read from JSON by Gson, with each snake_case key bound to its Kotlin
 * property through @SerializedName.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * The last six fields are nullable and default to null, so code that reads them must handle their
 * absence, while id through createTime are declared non-null.
 */
data class ActivityItem(
    @SerializedName("id") val id: String,
    @SerializedName("uid") val uid: String,
    @SerializedName("emoji") val emoji: String,
    @SerializedName("title") val title: String,
    @SerializedName("active_type") val activeType: String,
    @SerializedName("create_time") val createTime: Long,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("vocabulary") val vocabulary: String? = null,
    @SerializedName("feedback") val feedback: String? = null,
    @SerializedName("summary_status") val summaryStatus: String? = null,
    @SerializedName("review_content") val reviewContent: String? = null
)
