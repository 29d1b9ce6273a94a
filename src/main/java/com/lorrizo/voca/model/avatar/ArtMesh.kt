/*
 * Holds one art mesh entry read by Gson through the SerializedName keys, with colorHex allowed to
 * be null.
 */
package com.lorrizo.voca.model.avatar

import com.google.gson.annotations.SerializedName

data class ArtMesh(
    @SerializedName("id") val id: String,
    @SerializedName("needColor") val needColor: Boolean,
    @SerializedName("parent") val parent: String,
    @SerializedName("colorHex") val colorHex: String? = null
)
