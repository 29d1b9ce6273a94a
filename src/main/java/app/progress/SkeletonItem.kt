package app.progress

/** Placeholder row of ActivityAdapter while activities load. */
data class SkeletonItem(
    val index: Int,
    val showDivider: Boolean,
) : ActivityListItem {
    override val itemType: Int
        get() = 0
}
