package com.lorrizo.voca.module.word

import com.lorrizo.voca.model.vo.WordItem
import com.lorrizo.voca.module.word.adapter.WordAdapter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Row events of the Word and Phrase pages, posted by their adapters' callbacks, collected by WordFragment. */
sealed class WordUiEvent {
    data class ItemClick(val item: WordItem) : WordUiEvent()
    data class SpeakerClick(val adapter: WordAdapter, val item: WordItem) : WordUiEvent()
    data class SelectionChanged(val count: Int) : WordUiEvent()

    companion object {
        private val _events = MutableSharedFlow<WordUiEvent>(extraBufferCapacity = 16)
        val events: SharedFlow<WordUiEvent> = _events

        @JvmStatic
        fun post(event: WordUiEvent) {
            _events.tryEmit(event)
        }
    }
}
