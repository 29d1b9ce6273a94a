/*
 * Subscription status read from JSON with camelCase keys, unlike the snake_case keys of the other
 * types here; times and fail codes stay raw strings and nothing here parses them.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor, and a key missing from the
 * JSON leaves false or an empty string rather than null.
 */
data class SubscriptionStatusView(
    @SerializedName("hasVip") val hasVip: Boolean = false,
    @SerializedName("expireAt") val expireAt: String = "",
    @SerializedName("isPermanent") val isPermanent: Boolean = false,
    @SerializedName("subscriptionActive") val subscriptionActive: Boolean = false,
    @SerializedName("channel") val channel: String = "",
    @SerializedName("agreementNo") val agreementNo: String = "",
    @SerializedName("planId") val planId: String = "",
    @SerializedName("productName") val productName: String = "",
    @SerializedName("nextDeductTime") val nextDeductTime: String = "",
    @SerializedName("subscribedAt") val subscribedAt: String = "",
    @SerializedName("canceled") val canceled: Boolean = false,
    @SerializedName("subscriptionOverdue") val subscriptionOverdue: Boolean = false,
    @SerializedName("lastFailCode") val lastFailCode: String = "",
    @SerializedName("lastFailMessage") val lastFailMessage: String = "",
    @SerializedName("retryAvailableAt") val retryAvailableAt: String = "",
    @SerializedName("lastFailAt") val lastFailAt: String = "",
)
