package progress

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of RecordGroupAdapter: a day header (itemType 0) or a record (itemType 1). */
interface AvatarCallCompanion : MultiItemEntity
