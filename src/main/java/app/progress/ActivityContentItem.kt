/*
 * Activity list row of item type 1, with an optional divider.
 */
package app.progress

import com.lorrizo.request.data.ActivityItem

data class ActivityContentItem(
    val data: ActivityItem,
    val showDivider: Boolean,
) : ActivityListItem {
    override val itemType: Int
        get() = 1
}
