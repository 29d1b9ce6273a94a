package app.call2

/** The outcome of the pre-call quota check. */
internal sealed interface CallResult {
    /** The call may start; remainingSec is the free trial left, null without a limit. */
    data class Proceed(val remainingSec: Int?) : CallResult

    /** The free trial is used up: the paywall opens instead. */
    data object Exhausted : CallResult
}
