/*
 * Request body sending one trade number under the key out_trade_no.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayQueryOrderRequest(
    @SerializedName("out_trade_no")
    val outTradeNo: String
)
