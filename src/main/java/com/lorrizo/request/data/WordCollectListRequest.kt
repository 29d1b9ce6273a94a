/*
 * Gson request body for paged listing, sending the page number and page size as page and
 * page_size.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WordCollectListRequest(
    @SerializedName("page") val page: Int,
    @SerializedName("page_size") val pageSize: Int
)
