package avatar.picker

import com.lorrizo.voca.model.avatar.DecorateGroupType

/**
 * Palette item for a decoration in a group, with a drawable and an optional color hex.
 */
data class DecorateEntry(
    val id: String,
    val group: DecorateGroupType,
    val drawableRes: Int,
    val colorHex: String?,
    override val selected: Boolean
) : PaletteItem()
