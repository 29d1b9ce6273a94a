package app.customcall

import com.lorrizo.voca.model.custom.CustomCallDraft

/** Results on the custom call setup page: a random draft, or the saved draft of a mode. */
sealed interface SetupEvent

/** The request failed or gave an incomplete draft; the form stays as typed. */
data object GenerationFailed : SetupEvent

/** The saved draft of the page's mode, to fill the form with. */
data class DraftLoaded(val draft: CustomCallDraft) : SetupEvent

/** No saved draft for the page's mode. */
data object NoDraft : SetupEvent
