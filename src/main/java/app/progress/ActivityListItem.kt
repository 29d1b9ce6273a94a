package app.progress

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of ActivityAdapter: a skeleton (itemType 0) or an activity (itemType 1). */
interface ActivityListItem : MultiItemEntity
