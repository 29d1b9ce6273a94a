package app.customcall

/** Result of a random draft request on the custom call setup page. */
sealed interface SetupEvent

/** The request failed or gave an incomplete draft; the form stays as typed. */
data object GenerationFailed : SetupEvent
