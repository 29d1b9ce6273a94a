/*
 * Pairs a numeric topic_type with a category name, as Gson maps them.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TPCategory(
    @SerializedName("topic_type")
    val topicName:Int,
    @SerializedName("cate_name")
    val cateName:String
)
