/*
 * Holds a Gson-mapped pre-entrust result, in which each field has a default, so keys missing from
 * the JSON leave empty strings or false.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayPreEntrustResult(
    @SerializedName("preEntrustWebId")
    val preEntrustWebId: String = "",
    @SerializedName("miniprogramUsername")
    val miniprogramUsername: String = "",
    @SerializedName("miniprogramPath")
    val miniprogramPath: String = "",
    @SerializedName("contractCode")
    val contractCode: String = "",
    @SerializedName("outTradeNo")
    val outTradeNo: String = "",
    @SerializedName("contractId")
    val contractId: String = "",
    @SerializedName("dispatched")
    val dispatched: Boolean = false,
    @SerializedName("failCode")
    val failCode: String = "",
    @SerializedName("failMsg")
    val failMsg: String = ""
)
