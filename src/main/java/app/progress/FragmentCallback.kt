package app.progress

import com.lorrizo.request.data.ActivityItem

/** Click on an activity row of ActivityAdapter. */
typealias FragmentCallback = (ActivityItem) -> Unit
