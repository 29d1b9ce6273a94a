/*
 * Timeline entry row of item type 1, carrying an activity and first/last position flags.
 */
package app.progress

import com.lorrizo.request.data.ActivityItem
import progress.AvatarCallCompanion

data class RecordRowItem(
    val data: ActivityItem,
    val isFirst: Boolean,
    val isLast: Boolean,
) : AvatarCallCompanion {
    override val itemType: Int
        get() = 1
}
