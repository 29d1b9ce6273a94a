/*
 * Suspendable contract for supplying voices; RemoteVoiceSource implements it and can chain another
 * one as its fallback.
 */
package com.lorrizo.voca.model.avatar

interface VoiceSource {
    suspend fun fetchVoices(): List<Voice>
}
