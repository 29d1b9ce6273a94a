/*
 * Gson model of a skin tone: an id, a display colour, and colour strings keyed per part.
 */
package com.lorrizo.voca.model.avatar

import com.google.gson.annotations.SerializedName

data class SkinColor(
    @SerializedName("id")
    val id: String,
    @SerializedName("displayColor")
    val displayColor: String,
    @SerializedName("partColors")
    val partColors: Map<String, String>
)
