/*
 * Gson-mapped review status reply with a single in-review flag defaulting to false.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AppReviewStatusData(
    @SerializedName("in_review") val inReview: Boolean = false,
)
