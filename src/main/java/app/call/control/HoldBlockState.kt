package app.call.control

/** What the hold-to-talk button shows; [HoldingState] is the hold itself. */
sealed interface HoldBlockState

/** Hold-to-talk is off or not available yet. */
data object HoldDisabled : HoldBlockState

/** Ready for a press. */
data object HoldStandby : HoldBlockState

/** The held speech is being recognised. */
data object HoldLoading : HoldBlockState

/** The recognised text was sent; the button waits for the reply. */
data object HoldBlocked : HoldBlockState
