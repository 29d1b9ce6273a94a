package avatar.picker

/**
 * Palette item for a voice option, shown with an icon resource.
 */
data class VoiceEntry(
    val id: String,
    val iconRes: Int,
    override val selected: Boolean
) : PaletteItem()
