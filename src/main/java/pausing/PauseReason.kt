package pausing

/** Why the avatar call's trial countdown is held: a lost connection, or the exit confirmation. */
enum class PauseReason { CONNECTION, EXIT_CONFIRM }
