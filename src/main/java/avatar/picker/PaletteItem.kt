package avatar.picker

/**
 * One cell of the style editor's palette grid; [selected] marks the current pick.
 */
sealed class PaletteItem {
    abstract val selected: Boolean

    val isSelected: Boolean get() = selected
}
