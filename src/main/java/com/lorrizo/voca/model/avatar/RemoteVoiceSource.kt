/*
 * Builds the voice list from the server, hands off to the fallback source when the server gives
 * nothing, and fills each voice's path and icon by matching its id against the local catalog.
 */
package com.lorrizo.voca.model.avatar

import com.lorrizo.request.api.ApiService
import com.lorrizo.request.data.VoiceListRequest
import kotlin.coroutines.cancellation.CancellationException

/**
 * 远端优先的音色数据源。
 */
class RemoteVoiceSource(
    private val api: ApiService,
    private val targetLangProvider: suspend () -> String,
    private val fallback: VoiceSource? = null,
    private val localCatalog: suspend () -> List<Voice>
) : VoiceSource {

    companion object {
        private const val DEFAULT_LANG = "en"
    }

    override suspend fun fetchVoices(): List<Voice> {
        // Any failure other than cancellation becomes null; a blank language is sent as "en".
        val remoteVoices = runCatching { api.fetchVoiceList(VoiceListRequest(targetLangProvider().ifBlank { DEFAULT_LANG })).data }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull()

        // An empty reply counts the same as a failure, so the fallback answers; without a fallback
        // the result is empty.
        if (remoteVoices.isNullOrEmpty()) {
            return fallback?.fetchVoices() ?: emptyList()
        }

        // Remote voices absent from the catalog keep their id but get empty path and icon; if
        // catalog ids repeat, the last entry wins.
        val catalog = localCatalog().associateBy { it.id }
        return remoteVoices.map { voiceItem ->
            val local = catalog[voiceItem.voice]
            // Entries whose id is blank are dropped after mapping.
            Voice(
                id = voiceItem.voice,
                path = local?.path.orEmpty(),
                iconName = local?.iconName.orEmpty()
            )
        }.filter { it.id.isNotBlank() }
    }
}
