package app.store

/** A countdown's shown remainder: [value] whole minutes when [isMinutes], else seconds. */
data class CountdownLabel(val value: Int, val isMinutes: Boolean)
