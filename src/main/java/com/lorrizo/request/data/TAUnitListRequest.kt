package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Unit List Request
 */
data class TAUnitListRequest(
    @SerializedName("level")
    val level: String? = null
)
