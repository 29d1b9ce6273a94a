/*
 * Timeline header row of item type 0, holding a day key and a bucket label.
 */
package app.progress

import app.timeline.TimelineBucket
import progress.AvatarCallCompanion

data class RecordHeaderItem(
    val dayKey: Long,
    val label: TimelineBucket,
) : AvatarCallCompanion {
    override val itemType: Int
        get() = 0
}
