/*
 * Skin color and decorate group catalog; AvatarStyle.initial picks default IDs from it.
 */
package com.lorrizo.voca.model.avatar

import com.google.gson.annotations.SerializedName

data class AvatarStyleData(
    @SerializedName("skinColors")
    val skinColors: List<SkinColor>,

    @SerializedName("decorateGroups")
    val decorateGroups: List<DecorateGroup>,
)
