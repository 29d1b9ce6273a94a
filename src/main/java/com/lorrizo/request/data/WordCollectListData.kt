/*
 * Gson wrapper for a returned list of collected words; the list may be null, so callers must
 * handle its absence.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WordCollectListData(
    @SerializedName("list") val list: List<WordCollectedItem>? = null
)
