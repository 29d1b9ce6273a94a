package app.time

object TimeUtils {
    /** "m:ss" of the milliseconds left, rounded up to whole seconds: 59_001 gives "1:00". */
    fun formatMillis(millis: Long): String {
        val seconds = (millis.coerceAtLeast(0L) + 999L) / 1000L
        return "%d:%02d".format(seconds / 60, seconds % 60)
    }
}
