package app.call.summary

import android.widget.TextView

/**
 * Holds the old and new TextView for one digit column.
 */
data class DigitColumn(
    val old: TextView,
    val new: TextView,
)
