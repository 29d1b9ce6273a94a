package app.customcall

import com.lorrizo.voca.module.home.custom.CustomCallSetupActivity

/**
 * Only KIND_RECENTS is ever compared; every other kind collects events.
 */
internal const val KIND_RECENTS = 0

internal const val KIND_EVENTS = 1

// Collects the recents flow for KIND_RECENTS and the events flow for any other kind.
internal suspend fun CustomCallSetupActivity.collectSetupFlow(kind: Int) {
    when (kind) {
        KIND_RECENTS -> viewModel.recents.collect(SetupEventCollector(this, KIND_RECENTS))
        else -> viewModel.events.collect(SetupEventCollector(this, KIND_EVENTS))
    }
}
