/*
 * Lists the avatar call backgrounds. Each entry pairs a stored string id with a full scene
 * drawable and a thumbnail drawable, and resolve maps an id back to its entry.
 */
package com.lorrizo.voca.model.avatar

import androidx.annotation.DrawableRes
import com.lorrizo.voca.cn.R

enum class AvatarBackground(
    val id: String,
    @DrawableRes val sceneRes: Int,
    @DrawableRes val thumbRes: Int
) {
    DEFAULT("bg_default", R.mipmap.ic_avatar_call_bg, R.mipmap.icon_avatar_style_background_default),
    SCHOOL("bg_school", R.mipmap.ic_avatar_call_bg_school, R.mipmap.icon_avatar_style_background_school),
    PARK("bg_park", R.mipmap.ic_avatar_call_bg_park, R.mipmap.icon_avatar_style_background_park),
    SEASIDE("bg_seaside", R.mipmap.ic_avatar_call_bg_seaside, R.mipmap.icon_avatar_style_background_seaside),
    LIVING_ROOM("bg_living_room", R.mipmap.ic_avatar_call_bg_living_room, R.mipmap.icon_avatar_style_background_living_room),
    CITY_STREET("bg_city_street", R.mipmap.ic_avatar_call_bg_city_street, R.mipmap.icon_avatar_style_background_city_street);

    companion object {
        /**
         * A null or unmatched id falls back to DEFAULT, so resolve("bg_beach") gives DEFAULT, and
         * matching is exact and case-sensitive.
         */
        fun resolve(id: String?): AvatarBackground =
            entries.firstOrNull { it.id == id } ?: DEFAULT
    }
}
