/*
 * Gson-mapped wrapper around one hint string, which is nullable.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class HintData(
    @SerializedName("hint")
    val hint: String?,
)
