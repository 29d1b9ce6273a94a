package avatar.picker

import com.lorrizo.voca.model.avatar.DecorateGroupType

/**
 * Palette item for no choice within a decoration group, still selectable.
 */
data class EmptyEntry(
    val group: DecorateGroupType,
    override val selected: Boolean
) : PaletteItem()
