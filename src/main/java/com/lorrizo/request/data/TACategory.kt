/*
 * Maps one JSON category, with the keys id and name landing in categoryId and cateName.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TACategory(
    @SerializedName("id") val categoryId: Int,
    @SerializedName("emoji") val emoji: String,
    @SerializedName("name") val cateName: String,
)
