/*
 * Fetches voices from the remote conversation setting, treating a thrown error, a result code
 * other than 0, or an empty voice list as no voices. It caches the setting only when at least one
 * raw voice exists.
 */
package com.lorrizo.voca.model.avatar

import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.api.ApiService
import com.lorrizo.voca.model.conversation.ConversationSettingCache

/**
 * CN 实现：从 Remote `/conversation/setting` 接口拉音色列表，并通过 [ConversationSettingCache.save]
 * 缓存对应的 setting 响应。
 *
 * **副作用说明**：拿到非空音色列表时会写入 [ConversationSettingCache]。
 */
class CnRemoteVoiceSource(
    private val api: ApiService,
) : VoiceSource {

    override suspend fun fetchVoices(): List<Voice> {
        val settingData = runCatching {
            api.getConversationSetting().takeIf { it.result == 0 }?.data
        }.onFailure { e ->
            Logger.w("CnRemoteVoiceSource", "getConversationSetting failed: ${e.message}")
        }.getOrNull()

        val rawVoices = settingData?.voiceList.orEmpty()
        if (settingData == null || rawVoices.isEmpty()) return emptyList()

        // 缓存 setting 响应
        ConversationSettingCache.save(settingData)

        // Blank voice names are dropped after caching, so the cache can hold entries filtered out
        // here.
        return rawVoices
            .filter { it.voice.isNotBlank() }
            .map { Voice(it.voice, it.fileUrl, "") }
    }
}
