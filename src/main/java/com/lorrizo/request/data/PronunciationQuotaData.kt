/*
 * Holds quota counts read from JSON; remaining is taken as sent and is never computed here from
 * limit and used.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PronunciationQuotaData(
    @SerializedName("is_vip") val isVip: Boolean = false,
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("used") val used: Int = 0,
    @SerializedName("remaining") val remaining: Int = 0
)
