package app.progress

import record.RecordDisplayFailed

data class RecordHeaderItem(
    val dayKey: Long,
    val label: RecordDisplayFailed,
) : AvatarCallCompanion {
    /**
     * Type 0 marks a day header; RecordRowItem uses type 1.
     */
    override val itemType: Int
        get() = 0
}
