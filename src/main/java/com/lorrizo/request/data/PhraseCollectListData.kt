/*
 * Gson response model whose list of collected items is nullable and defaults to null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseCollectListData(
    @SerializedName("list")
    val list: List<PhraseCollectedItem>? = null
)
