/*
 * Gson model of one avatar part: its id and the art meshes it holds.
 */
package com.lorrizo.voca.model.avatar

import com.google.gson.annotations.SerializedName

data class Part(
    @SerializedName("id")
    val id: String,
    @SerializedName("artMeshes")
    val artMeshes: List<ArtMesh> = emptyList()
)
