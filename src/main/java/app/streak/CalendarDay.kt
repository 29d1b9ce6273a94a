package app.streak

/** One cell of the streak calendar; day 0 is a blank before the 1st. */
data class CalendarDay(
    val day: Int,
    val isToday: Boolean,
    val isPast: Boolean,
    val isChecked: Boolean,
)
