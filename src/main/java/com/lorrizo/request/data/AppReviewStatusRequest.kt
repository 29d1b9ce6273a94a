package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Request body for checking app review status.
 */
data class AppReviewStatusRequest(
    @SerializedName("channel") val channel: String,
    @SerializedName("version") val version: String,
)
