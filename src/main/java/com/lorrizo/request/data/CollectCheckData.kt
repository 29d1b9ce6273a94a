package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 收藏状态校验结果
 * */
data class CollectCheckData(
    @SerializedName("collected") val collected: Boolean = false,
    @SerializedName("id") val id: Long = 0
)
