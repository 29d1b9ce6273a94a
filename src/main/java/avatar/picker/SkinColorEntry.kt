package avatar.picker

/**
 * Palette item for a skin tone, carrying its hex color string.
 */
data class SkinColorEntry(
    val id: String,
    val hexColor: String,
    override val selected: Boolean
) : PaletteItem()
