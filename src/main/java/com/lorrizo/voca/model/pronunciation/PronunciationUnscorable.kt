/*
 * Turns the server's unscorable-reason string into one of three enum reasons, or null when the
 * server sends no reason.
 */
package com.lorrizo.voca.model.pronunciation

enum class PronunciationUnscorable(
    val wire: String,
) {
    LANGUAGE_MISMATCH("language_mismatch"),
    AUDIO_MISMATCH("audio_mismatch"),
    AUDIO_TOO_LONG("audio_too_long"),
    ;

    companion object {
        /** 서버 값이 앱이 모르는 사유면 [AUDIO_MISMATCH]로 보수적 폴백한다. */
        fun from(raw: String?): PronunciationUnscorable? {
            // Null, empty or whitespace-only input returns null, never the fallback reason.
            if (raw.isNullOrBlank()) return null
            return entries.find { it.wire == raw } ?: AUDIO_MISMATCH
        }
    }
}
