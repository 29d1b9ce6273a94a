/*
 * Gson paging request body that sends page and page_size as integers.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseCollectListRequest(
    @SerializedName("page")
    val page: Int,
    @SerializedName("page_size")
    val pageSize: Int
)
