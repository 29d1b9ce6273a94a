/*
 * Turns one raw JSON text frame from the realtime server into a typed event, so callers can branch
 * with an exhaustive when instead of comparing strings. decode parses the frame, reads its "type"
 * field and picks a case. It pulls ids and text from either top-level fields or the nested
 * "response", "item", "part" or "error" objects. Missing string fields become empty strings, while
 * the response status and the error code and message become null when blank. typeName gives each
 * case a label, and Unknown keeps the raw type so unhandled events can still be reported.
 */
package com.lorrizo.voca.model.realtime.aoq

import org.json.JSONObject

/**
 * AoqServerEvent
 *
 * AoQ 서버 이벤트 디코딩.
 *
 * - 앱 쪽에서 문자열 이벤트명을 직접 다루지 않도록, typed 이벤트로 변환한다.
 * - 알 수 없는 이벤트 타입은 Unknown으로 변환한다.
 */
sealed interface AoqServerEvent {
    /**
     * 이벤트 타입명.
     */
    val typeName: String
        get() = when (this) {
            SessionCreated -> "session.created"
            SessionUpdated -> "session.updated"
            is InputAudioBufferCommitted -> "input_audio_buffer.committed"
            // The label is shorter than the wire type decode matches: SpeechStarted comes from
            // "input_audio_buffer.speech_started" but reports "speech_started", so typeName does
            // not always equal the incoming type string.
            SpeechStarted -> "speech_started"
            SpeechStopped -> "speech_stopped"
            is OutputAudioBufferStarted -> "output_audio_buffer.started"
            is OutputAudioBufferStopped -> "output_audio_buffer.stopped"
            is InputTranscriptionDelta -> "transcription.delta"
            is InputTranscriptionCompleted -> "transcription.completed"
            is InputTranscriptionFailed -> "transcription.failed"
            is ResponseCreated -> "response.created"
            is AudioTranscriptDelta -> "response.audio_transcript.delta"
            is AudioTranscriptDone -> "response.audio_transcript.done"
            is AudioDelta -> "response.audio.delta"
            is AudioDone -> "response.audio.done"
            is ContentPartDone -> "response.content_part.done"
            is OutputItemDone -> "response.output_item.done"
            is ResponseDone -> "response.done"
            is Error -> "error"
            is Unknown -> type
        }

    // --- 세션 ---
    data object SessionCreated : AoqServerEvent

    data object SessionUpdated : AoqServerEvent

    // --- 입력 오디오 버퍼 lifecycle ---
    data class InputAudioBufferCommitted(val itemId: String) : AoqServerEvent

    data object SpeechStarted : AoqServerEvent

    data object SpeechStopped : AoqServerEvent

    // --- 송출 오디오 버퍼 lifecycle ---
    data class OutputAudioBufferStarted(val responseId: String) : AoqServerEvent

    data class OutputAudioBufferStopped(val responseId: String) : AoqServerEvent

    // --- 사용자 입력 STT ---
    data class InputTranscriptionDelta(val itemId: String, val text: String, val stash: String) : AoqServerEvent

    /**
     * transcript is "" when the frame has neither a non-blank "transcript" nor a "text" field.
     */
    data class InputTranscriptionCompleted(val itemId: String, val transcript: String) : AoqServerEvent

    data class InputTranscriptionFailed(val itemId: String) : AoqServerEvent

    // --- 응답/출력 아이템 lifecycle ---
    data class ResponseCreated(val responseId: String) : AoqServerEvent

    data class AudioTranscriptDelta(val responseId: String, val delta: String) : AoqServerEvent

    data class AudioTranscriptDone(val responseId: String, val transcript: String) : AoqServerEvent

    /**
     * Only the response id is kept; decode copies nothing else from the frame into this event.
     */
    data class AudioDelta(val responseId: String) : AoqServerEvent

    data class AudioDone(val responseId: String) : AoqServerEvent

    data class ContentPartDone(val responseId: String, val text: String) : AoqServerEvent

    data class OutputItemDone(val responseId: String) : AoqServerEvent

    /**
     * status is null when the frame carries no non-blank "status" inside its "response" object.
     */
    data class ResponseDone(val responseId: String, val status: String?) : AoqServerEvent

    // --- 오류/대체 ---
    data class Error(val code: String?, val message: String?) : AoqServerEvent

    /** 알 수 없는 이벤트 타입에 대한 fallback. */
    data class Unknown(val type: String) : AoqServerEvent

    companion object {
        /**
         * Returns null only when the text is not a JSON object or has no non-blank "type"; every
         * other input yields an event, with Unknown for types not matched below.
         */
        fun decode(raw: String): AoqServerEvent? {
            // runCatching absorbs the exception thrown for malformed text, so a bad frame becomes
            // null instead of propagating to the caller.
            val root = runCatching { JSONObject(raw) }.getOrNull() ?: return null
            val type = root.optString("type").takeIf { it.isNotBlank() } ?: return null

            // Each of these is null when absent; the helpers below consult them only when the
            // matching top-level id field is blank.
            val response = root.optJSONObject("response")
            val item = root.optJSONObject("item")

            // Prefers the top-level "response_id", then "response.id", else "". For
            // {"type":"response.created","response":{"id":"r1"}} the first lookup gives "", so the
            // result is "r1".
            fun responseId(): String =
                root.optString("response_id").takeIf { it.isNotBlank() }
                    ?: response?.optString("id")
                    ?: ""

            fun itemId(): String =
                root.optString("item_id").takeIf { it.isNotBlank() }
                    ?: item?.optString("id")
                    ?: ""

            // The local helpers run only in branches that call them, so events without ids skip
            // those lookups.
            return when (type) {
                "session.created" -> SessionCreated
                "session.updated" -> SessionUpdated
                "input_audio_buffer.committed" -> {
                    InputAudioBufferCommitted(itemId())
                }
                "input_audio_buffer.speech_started" -> SpeechStarted
                "input_audio_buffer.speech_stopped" -> SpeechStopped
                "output_audio_buffer.started" -> {
                    OutputAudioBufferStarted(responseId())
                }
                "output_audio_buffer.stopped" -> {
                    OutputAudioBufferStopped(responseId())
                }
                "conversation.item.input_audio_transcription.delta" -> {
                    // Accepts the incremental text under either "text" or "delta"; if "text" is
                    // blank and "delta" is absent the result is "". "stash" is "" when absent.
                    val text = root.optString("text").takeIf { it.isNotBlank() }
                        ?: root.optString("delta")
                    InputTranscriptionDelta(
                        itemId = itemId(),
                        text = text,
                        stash = root.optString("stash")
                    )
                }
                "conversation.item.input_audio_transcription.completed" -> {
                    // Same fallback order as the delta case: "transcript" first, then "text".
                    val transcript = root.optString("transcript").takeIf { it.isNotBlank() }
                        ?: root.optString("text")
                    InputTranscriptionCompleted(itemId(), transcript)
                }
                "conversation.item.input_audio_transcription.failed" -> {
                    InputTranscriptionFailed(itemId())
                }
                "response.created" -> {
                    ResponseCreated(responseId())
                }
                "response.audio_transcript.delta" -> {
                    // "delta" is "" when absent, so an empty fragment still produces an event.
                    AudioTranscriptDelta(responseId(), root.optString("delta"))
                }
                "response.audio_transcript.done" -> {
                    AudioTranscriptDone(responseId(), root.optString("transcript"))
                }
                "response.audio.delta" -> {
                    AudioDelta(responseId())
                }
                "response.audio.done" -> {
                    AudioDone(responseId())
                }
                "response.content_part.done" -> {
                    // A missing "part" object gives ContentPartDone an empty text rather than
                    // null.
                    val part = root.optJSONObject("part")
                    ContentPartDone(responseId(), part?.optString("text") ?: "")
                }
                "response.output_item.done" -> {
                    OutputItemDone(responseId())
                }
                "response.done" -> {
                    // Status comes only from the nested response object;
                    // {"type":"response.done","response":{"id":"r1","status":""}} becomes
                    // ResponseDone("r1", null).
                    ResponseDone(
                        responseId(),
                        response?.optString("status")?.takeIf { it.isNotBlank() }
                    )
                }
                "error" -> {
                    val err = root.optJSONObject("error")
                    // Code and message are null, not "", when the error object or the field is
                    // absent or blank, so callers can test for presence with a null check.
                    Error(
                        code = err?.optString("code")?.takeIf { it.isNotBlank() },
                        message = err?.optString("message")?.takeIf { it.isNotBlank() }
                    )
                }
                else -> Unknown(type)
            }
        }
    }
}
