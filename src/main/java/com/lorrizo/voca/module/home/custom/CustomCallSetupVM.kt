/*
 * Holds the recent-draft list and the random-generation results for the setup screen, both exposed
 * as flows. generate calls the mode's generate endpoint once at a time and emits either
 * DraftGenerated or GenerationFailed into a replaying event flow. Recent drafts are read from, and
 * written to, CustomRecentStore, and every write is followed by a reload.
 */
package com.lorrizo.voca.module.home.custom

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.customcall.DraftGenerated
import app.customcall.GenerationFailed
import app.customcall.SetupEvent
import com.android.appfw.sample.SimpleBaseVM
import com.lorrizo.voca.model.custom.CustomCallDraft
import com.lorrizo.voca.model.custom.CustomRecentStore
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.TopicMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CustomCallSetupVM(application: Application) :
    SimpleBaseVM(application) {

    /**
     * Uses the shared default store instance, not one owned by this view model.
     */
    val store = CustomRecentStore.default

    /**
     * Stays empty until loadRecents or recordRecent finishes.
     */
    val _recents = MutableStateFlow<List<CustomCallDraft>>(emptyList())
    val recents: StateFlow<List<CustomCallDraft>> = _recents.asStateFlow()

    /**
     * Replay 1 keeps the last result for a collector that subscribes late.
     */
    val _events = MutableSharedFlow<SetupEvent>(replay = 1)
    val events: SharedFlow<SetupEvent> = _events.asSharedFlow()

    /**
     * Keeps at most one generation in flight.
     */
    private var generateJob: Job? = null

    /**
     * Clears the replayed result so that a later subscriber does not receive the same result
     * again.
     */
    fun consumeEvent() {
        _events.resetReplayCache()
    }

    /**
     * Returns null when result is not 0, when data is null, or when the trimmed draft fails
     * isComplete for the mode. For example, a scenario of "  " becomes "" after trimming before
     * the check.
     */
    suspend fun requestGenerated(mode: TopicMode): CustomCallDraft? = when (mode) {
        TopicMode.TUTOR -> {
            AppGraph.api.generateCustomCourse().takeIf {
                it.result == 0 && it.data != null
            }?.let { response ->
                response.data?.let { data ->
                    CustomCallDraft(course = data.learningOutcomes?.trim().orEmpty())
                        .takeIf { it.isComplete(mode) }
                }
            }
        }

        TopicMode.ROLE_PLAY -> {
            AppGraph.api.generateCustomScenario().takeIf {
                it.result == 0 && it.data != null
            }?.let { response ->
                response.data?.let {
                    CustomCallDraft(
                        scenario = it.scenario?.trim().orEmpty(),
                        userRole = it.userRole?.trim().orEmpty(),
                        aiRole = it.aiRole?.trim().orEmpty(),
                    ).takeIf { it.isComplete(mode) }
                }
            }
        }
    }

    /**
     * A call made while a job is still active is ignored. runCatching turns any thrown error into
     * null, so every failure path emits GenerationFailed.
     */
    fun generate(mode: TopicMode) {
        if (generateJob?.isActive == true) return
        generateJob = viewModelScope.launch {
            val draft = runCatching {
                requestGenerated(mode)
            }.getOrNull()
            _events.emit(draft?.let(::DraftGenerated) ?: GenerationFailed)
        }
    }

    override fun onCreate() {}

    /**
     * Replaces the whole list with the store's contents for the given mode.
     */
    fun loadRecents(mode: TopicMode) {
        viewModelScope.launch {
            _recents.value = store.load(mode)
        }
    }

    /**
     * Reloads after recording so the list shows the order and contents the store keeps.
     */
    fun recordRecent(mode: TopicMode, draft: CustomCallDraft) {
        viewModelScope.launch {
            store.record(mode, draft)
            _recents.value = store.load(mode)
        }
    }
}
