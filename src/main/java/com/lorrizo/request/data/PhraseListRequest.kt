/*
 * Gson request body that sends a single integer id under the JSON key "id".
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhraseListRequest(
    @SerializedName("id")
    val id: Int,
)
