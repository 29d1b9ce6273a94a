package trial

/** Outcome of the quota check before an avatar call binds. */
sealed interface PreflightResult {
    /** VIP or trial time left. */
    data object Allowed : PreflightResult

    /** The free time is used up. */
    data object Denied : PreflightResult

    /** The check could not be made. */
    data class NetworkError(val error: Throwable) : PreflightResult
}
