/*
 * Immutable palette item for a background option, with a thumbnail resource.
 */
package avatar.picker

data class BackgroundEntry(
    val id: String,
    val thumbRes: Int,
    override val selected: Boolean
) : PaletteItem()
