/*
 * Gson model of one voice: its id, a path and an icon name.
 */
package com.lorrizo.voca.model.avatar

import com.google.gson.annotations.SerializedName

data class Voice(
    @SerializedName("id")
    val id: String,
    @SerializedName("path")
    val path: String,
    @SerializedName("iconName")
    val iconName: String
)
