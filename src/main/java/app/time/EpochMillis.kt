package app.time

import java.text.SimpleDateFormat
import java.util.Locale

/** Parses a server time such as 2024-05-01T12:00:00+08:00 (or ...Z) to epoch millis; null if blank or unparsable. */
fun parseEpochMillis(rfc3339: String): Long? {
    if (rfc3339.isBlank()) return null
    return runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(rfc3339)?.time }.getOrNull()
}
