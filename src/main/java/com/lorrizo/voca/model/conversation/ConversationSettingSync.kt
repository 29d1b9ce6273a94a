package com.lorrizo.voca.model.conversation

import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.TtsApiPlayer

/** Keeps the cached conversation setting in step when its voice is changed on another screen. */
object ConversationSettingSync {

    /** The avatar's voice became [voice]: select it in the cache and drop URLs spoken in the old one. */
    suspend fun onVoiceChangedExternally(voice: String) {
        val cached = ConversationSettingCache.load() ?: return
        if (cached.voice == voice) return
        ConversationSettingCache.updateSelection(voice, cached.speed)
        TtsApiPlayer.clearUrlCache()
        AppEvents.post(AppEvents.Event.ConversationSettingChanged)
    }
}
