/*
 * A process-wide shared flow carries events to all active collectors, and two single-value slots
 * hold a pending home toast and a switched language. Each slot keeps only the last posted value
 * until its consume call clears it.
 */
package com.lorrizo.voca.model.event

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AppEvents {

    sealed interface Event {
        data object UserSettingChanged : Event
        data object ConversationSettingChanged : Event
        data object WordCollectChanged : Event
        data object PhraseCollectChanged : Event
        data object WordDataCleared : Event
        data class TopicChatCompleted(val topicId: Int) : Event
        data class TACompletedSuccess(val topicId: Int) : Event
    }

    private val _events = MutableSharedFlow<Event>(extraBufferCapacity = 64)
    val events: SharedFlow<Event> = _events.asSharedFlow()

    fun post(e: Event) {
        // With no collector the event is lost. If a collector lags by more than 64 buffered
        // events, tryEmit returns false and the event is dropped, and that result is ignored here.
        _events.tryEmit(e)
    }

    /**
     * Volatile makes a post from one thread visible to a consume call on another.
     */
    @Volatile
    private var pendingHomeToastRes: Int? = null

    fun postHomeToast(resId: Int) {
        pendingHomeToastRes = resId
    }

    fun consumeHomeToast(): Int? {
        // Returns the last posted id once, and later calls return null until the next post.
        return pendingHomeToastRes.also { pendingHomeToastRes = null }
    }

    @Volatile
    private var pendingSwitchedLanguage: String? = null

    fun postLanguageSwitched(languageName: String) {
        pendingSwitchedLanguage = languageName
    }

    fun consumeSwitchedLanguage(): String? {
        return pendingSwitchedLanguage.also { pendingSwitchedLanguage = null }
    }

}
