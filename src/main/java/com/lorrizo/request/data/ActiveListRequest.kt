/*
 * Paging parameters defaulting to page 1 with 10 items, sent as "page_size".
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ActiveListRequest(
    val page: Int = 1,
    @SerializedName("page_size") val pageSize: Int = 10,
)
