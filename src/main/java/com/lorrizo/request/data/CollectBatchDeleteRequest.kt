package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * 收藏批量删除请求体
 * */
data class CollectBatchDeleteRequest(
    @SerializedName("ids") val ids: List<Long>
)
