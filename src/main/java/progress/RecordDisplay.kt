package progress

import com.lorrizo.request.data.ActivityItem

/** Click on a record row of RecordGroupAdapter. */
typealias RecordDisplay = (ActivityItem) -> Unit
