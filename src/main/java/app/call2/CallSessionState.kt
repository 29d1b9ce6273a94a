package app.call2

/** States that pause the call's timers while active. */
enum class CallSessionState { CONNECTION, EXIT_CONFIRM }
