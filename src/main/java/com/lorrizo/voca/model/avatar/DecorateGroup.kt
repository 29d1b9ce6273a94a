/*
 * Gson-mapped named group of avatar decorations, keyed by its raw id.
 */
package com.lorrizo.voca.model.avatar

import com.google.gson.annotations.SerializedName

data class DecorateGroup(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("decorates")
    val decorates: List<Decorate>,
) {
    /**
     * Recomputed on each access; null when id matches no enum raw value.
     */
    val type: DecorateGroupType? get() = DecorateGroupType.fromRaw(id)
}
