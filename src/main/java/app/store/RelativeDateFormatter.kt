package app.store

import app.timeline.TimelineBucket
import java.util.Calendar
import java.util.TimeZone

class RelativeDateFormatter(
    val timeZone: TimeZone = TimeZone.getDefault(),
    private val clock: CurrentTimeProvider = System::currentTimeMillis,
) {

    // Epoch seconds -> relative bucket. The day difference (now minus stamp)
    // is computed on calendar start-of-day in the given zone, so a day
    // crossing DST still counts whole. Tiers: today (≤0) / yesterday /
    // other calendar year / within a week / older.
    fun toRelativeDay(dueDueMillis: Long): TimelineBucket {
        val stamp: Calendar = Calendar.getInstance(timeZone).apply {
            // Calendar works in milliseconds, so the epoch seconds are multiplied by 1000.
            timeInMillis = dueDueMillis * 1000L
        }
        val now = Calendar.getInstance(timeZone).apply {
            timeInMillis = clock()
        }

        // Rounding turns a 23- or 25-hour DST day into one day. For example, 23/24 = 0.958 rounds
        // to 1.
        val dayDelta = Math.round(
            (startOfDay(now).timeInMillis - startOfDay(stamp).timeInMillis).toDouble() / MILLIS_PER_DAY
        ).toInt()
        return when {
            // Stamps in the future give a negative delta and also land here.
            dayDelta <= 0 -> TimelineBucket.Today
            dayDelta == 1 -> TimelineBucket.Yesterday
            // A stamp from another calendar year shows the year.
            stamp.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> TimelineBucket.FullDate(
                year = stamp.get(Calendar.YEAR),
                month = stamp.get(Calendar.MONTH) + 1,
                day = stamp.get(Calendar.DAY_OF_MONTH),
            )
            dayDelta <= 6 -> TimelineBucket.WeekdayDate(
                month = stamp.get(Calendar.MONTH) + 1,
                day = stamp.get(Calendar.DAY_OF_MONTH),
                weekday = stamp.get(Calendar.DAY_OF_WEEK),
            )
            else -> TimelineBucket.MonthDayDate(
                month = stamp.get(Calendar.MONTH) + 1,
                day = stamp.get(Calendar.DAY_OF_MONTH),
            )
        }
    }

    companion object {
        /**
         * A Double, so the division above is not integer division.
         */
        private const val MILLIS_PER_DAY = 24.0 * 3600.0 * 1000.0

        // Start of the calendar day in the calendar's own zone.
        fun startOfDay(calendar: Calendar): Calendar =
            (calendar.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
    }
}
