/*
 * Wraps a Gson-mapped plans list, which stays null when absent.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayPriceListView(
    @SerializedName("plans")
    val plans: List<WxPayPlanPrice>? = null
)
