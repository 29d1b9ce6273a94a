/*
 * Gson response model that reads the JSON "tokens" array into a list of strings.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ParticipleData(
    @SerializedName("tokens")
    val tokens: List<String>
)
