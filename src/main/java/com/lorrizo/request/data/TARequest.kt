package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Task List Request Parameters
 */
data class TARequest(
    @SerializedName("cate_id")
    val categoryId: Int,
    
    @SerializedName("level")
    val level: String? = null
)
