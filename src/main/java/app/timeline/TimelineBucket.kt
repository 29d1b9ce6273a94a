package app.timeline

/** How far back a date lies, as record lists label it: today, yesterday, or a date of some detail. */
sealed interface TimelineBucket {
    data object Today : TimelineBucket

    data object Yesterday : TimelineBucket

    /** A date in another calendar year. */
    data class FullDate(val year: Int, val month: Int, val day: Int) : TimelineBucket

    /** A date within the last week; weekday is a Calendar.DAY_OF_WEEK value. */
    data class WeekdayDate(val month: Int, val day: Int, val weekday: Int) : TimelineBucket

    /** An older date of this year. */
    data class MonthDayDate(val month: Int, val day: Int) : TimelineBucket
}
