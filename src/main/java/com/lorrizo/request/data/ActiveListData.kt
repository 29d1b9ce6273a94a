/*
 * Gson model of a response whose items come from the "list" JSON key.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ActiveListData(
    @SerializedName("list") val list: List<ActivityItem>
)
