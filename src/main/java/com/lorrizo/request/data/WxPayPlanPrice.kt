/*
 * Gson-mapped price of one plan in fen; fields missing from the JSON fall back to empty strings or
 * zero.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayPlanPrice(
    @SerializedName("plan") val plan: String = "",
    @SerializedName("kind") val kind: String = "",
    /** 当前要付的价格（分）。 */
    @SerializedName("priceFen") val priceFen: Long = 0L,
    /** 原价（分）。 */
    @SerializedName("originalPriceFen") val originalPriceFen: Long = 0L,
)
