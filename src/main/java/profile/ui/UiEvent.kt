package profile.ui

/** One-shot events of ProfileVM for ProfileFragment: a toast, or the end of a local wipe. */
interface UiEvent

/** Local data was wiped and the guide started; the profile's activity closes. */
object WipeCompletedEvent : UiEvent
