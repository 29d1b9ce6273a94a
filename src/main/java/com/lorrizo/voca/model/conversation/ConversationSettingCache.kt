package com.lorrizo.voca.model.conversation

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.ConversationSettingData

/**
 * The last conversation setting the server sent (voice, speed, provider, voice list), kept in
 * DbStore so the settings screens can open without the network.
 */
object ConversationSettingCache {

    private const val KEY = "conversation_setting_cache"

    suspend fun save(data: ConversationSettingData) {
        DbStore.putString(KEY, GsonUtil.toJson(data))
    }

    suspend fun load(): ConversationSettingData? =
        GsonUtil.fromString(DbStore.getString(KEY), ConversationSettingData::class.java)

    /** Marks [voice] selected and stores [speed] (and [rtcProvider] when given) in the cached copy. */
    suspend fun updateSelection(voice: String, speed: Double, rtcProvider: String? = null) {
        val cached = load() ?: return
        save(
            cached.copy(
                voice = voice,
                speed = speed,
                rtcProvider = rtcProvider ?: cached.rtcProvider,
                voiceList = cached.voiceList?.map { it.copy(isSelect = it.voice == voice) },
            )
        )
    }
}
