/*
 * Maps one attribution event to and from JSON through Gson, with each key matching its property
 * name. Every property has a default, so a missing key gives an empty string, zero or false rather
 * than null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use.
 */
data class AttributionEvent(
    @SerializedName("eventKey") val eventKey: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("orderId") val orderId: String = "",
    @SerializedName("productId") val productId: Double = 0.0,
    @SerializedName("productPlan") val productPlan: String = "",
    @SerializedName("productType") val productType: String = "",
    @SerializedName("productName") val productName: String = "",
    @SerializedName("payType") val payType: String = "",
    @SerializedName("priceFen") val priceFen: Long = 0,
    @SerializedName("refundFen") val refundFen: Long = 0,
    @SerializedName("timeMs") val timeMs: Long = 0,
    @SerializedName("isFirstPurchase") val isFirstPurchase: Boolean = false,
    @SerializedName("paymentMethod") val paymentMethod: String = "", // 支付渠道
    @SerializedName("currency") val currency: String = "" // 货币类型
)
