/*
 * Immutable data for one category tab; the emoji may be absent.
 */
package app.store

data class CategoryTabUi(
    val categoryId: Int,
    val title: String,
    val emoji: String?,
)
