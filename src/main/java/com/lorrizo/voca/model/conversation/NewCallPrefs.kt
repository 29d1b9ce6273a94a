package com.lorrizo.voca.model.conversation

import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.model.realtime.RtcProvider

/**
 * Preferência de provider de áudio em tempo real por usuário.
 *
 * Conteúdo: preferência por usuário de provider RTC, guardada localmente.
 */
object NewCallPrefs {
    private const val KEY_PREFIX = "conversation_rtc_provider"

    private suspend fun key(): String {
        val uid = DbStore.getString("uid").orEmpty()
        // With no uid, every such session shares the bare prefix key.
        return if (uid.isBlank()) KEY_PREFIX else "${KEY_PREFIX}_$uid"
    }

    suspend fun get(): RtcProvider = RtcProvider.fromWire(DbStore.getString(key()).orEmpty())

    suspend fun isEnabled(): Boolean = get().isNewCall

    suspend fun set(provider: RtcProvider) {
        DbStore.putString(key(), provider.wire)
    }
}
