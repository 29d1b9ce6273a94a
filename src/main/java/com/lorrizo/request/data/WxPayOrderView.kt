package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 订单视图，[channel] 标记支付渠道。
 */
data class WxPayOrderView(
    @SerializedName("channel") val channel: String = "",
    @SerializedName("bizOrderId") val bizOrderId: String = "",
    @SerializedName("scene") val scene: String = "",
    @SerializedName("paymentStatus") val paymentStatus: String = "",
    @SerializedName("contractStatus") val contractStatus: String = "",
    @SerializedName("agreementNo") val agreementNo: String? = null,
    @SerializedName("externalAgreementNo") val externalAgreementNo: String? = null,
    @SerializedName("nextDeductTime") val nextDeductTime: String? = null,
    @SerializedName("productName") val productName: String? = null,
    @SerializedName("amountFen") val amountFen: Long? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null,
)
