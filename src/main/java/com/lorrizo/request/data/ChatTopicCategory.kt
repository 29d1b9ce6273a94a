/*
 * Topic category with a numeric id and name, plus an optional emoji.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ChatTopicCategory(
    @SerializedName("cate_id")
    val cateId: Int,
    @SerializedName("cate_name")
    val cateName: String,

    @SerializedName("emoji")
    val emoji: String? = null,

    )
