/*
 * Immutable hold state with a cancel flag and optional seconds left.
 */
package app.call.control

internal data class HoldingState(
    val isCancel: Boolean,
    val secondsLeft: Int?,
) : HoldBlockState {
    override fun toString(): String = "Holding(isCancel=$isCancel, secondsLeft=$secondsLeft)"
}
