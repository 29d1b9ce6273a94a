/*
 * Request body holding one trade number, which Gson writes as out_trade_no.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayV3CloseRequest(
    @SerializedName("out_trade_no")
    val outTradeNo: String
)
