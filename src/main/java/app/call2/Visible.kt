/*
 * Call record item variant that carries a single text value.
 */
package app.call2

internal data class Visible(val text: String) : CallRecordItem
