package app.call2

/** One-off events from CallVM to CallActivity. */
sealed interface CallEvent

data object CallEndedEvent : CallEvent

data object TrialExpiredEvent : CallEvent
