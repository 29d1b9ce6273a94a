package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 服务端返回的、调起微信 App 一次性支付所需的签名参数。
 */
data class WxPayOnceResult(
    @SerializedName("appId") val appId: String = "",
    @SerializedName("partnerId") val partnerId: String = "",
    @SerializedName("prepayId") val prepayId: String = "",
    @SerializedName("packageValue") val packageValue: String = "Sign=WXPay",
    @SerializedName("nonceStr") val nonceStr: String = "",
    @SerializedName("timeStamp") val timeStamp: String = "",
    @SerializedName("sign") val sign: String = "",
    /** 商户单号。 */
    @SerializedName("outTradeNo") val outTradeNo: String = "",
)
