package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 收藏删除请求体
 * */
data class CollectDeleteRequest(
    @SerializedName("id") val id: Long
)
