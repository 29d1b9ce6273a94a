/*
 * Only isRefresh is renamed, so last and current use their property names as JSON keys.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class LongestTime(
    val last: Int,
    val current: Int,
    @SerializedName("is_refresh") val isRefresh: Boolean
)
