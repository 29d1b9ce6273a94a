/*
 * Supplies voices from the local style source, turning any thrown error into an empty list.
 */
package com.lorrizo.voca.model.avatar

/**
 * Voice catalog backed by [AvatarStyleLocalSource].
 */
class LocalVoiceSource(
    private val local: AvatarStyleLocalSource,
) : VoiceSource {
    override suspend fun fetchVoices(): List<Voice> = try {
        local.loadLocalVoices()
    } catch (e: Throwable) {
        emptyList()
    }
}
