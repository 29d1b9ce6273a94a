/*
 * Gson body with a required cate_id and an optional level that defaults to null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ChatTopicListRequest(
    @SerializedName("cate_id") val cateId: Int,
    @SerializedName("level") val level: String? = null,
)
