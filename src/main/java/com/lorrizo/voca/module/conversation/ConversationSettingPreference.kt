package com.lorrizo.voca.module.conversation

import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.model.conversation.ConversationSpeed

/** The profile row's text for the saved conversation setting: voice name and speed. */
object ConversationSettingPreference {
    suspend fun save(voiceName: String, speed: ConversationSpeed) {
        DbStore.putString(ConversationSettingActivity.KEY_CACHED_DESC, "$voiceName \uff5c ${speed.display}")
    }
}
