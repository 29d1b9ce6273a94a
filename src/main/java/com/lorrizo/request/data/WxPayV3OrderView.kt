/*
 * Maps an order response whose JSON keys are PascalCase; absent keys leave empty strings and an
 * amount of 0.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * SuccessTime is kept as a raw string.
 */
data class WxPayV3OrderView(
    @SerializedName("OutTradeNo")
    val outTradeNo: String = "",
    @SerializedName("TransactionID")
    val transactionId: String = "",
    @SerializedName("TradeState")
    val tradeState: String = "",
    @SerializedName("TradeStateDesc")
    val tradeStateDesc: String = "",
    @SerializedName("SuccessTime")
    val successTime: String = "",
    @SerializedName("Amount")
    val amount: Long = 0L
)
