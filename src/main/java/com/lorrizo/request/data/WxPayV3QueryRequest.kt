/*
 * Request body with one trade number, serialized under out_trade_no.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayV3QueryRequest(
    @SerializedName("out_trade_no")
    val outTradeNo: String
)
