package app.prep

import com.lorrizo.voca.model.asr.RealtimeAsrClient

class PrepRecordingCallback(
    private val session: PrepRecordingSession,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * The kind fixes the event type: 0 is an ASR event, 1 is PCM bytes, any other kind is a Double
     * level. Any mismatch throws ClassCastException.
     */
    override fun invoke(event: Any?) {
        when (kind) {
            0 -> {
                // Hand the ASR event over to the session's handler
                val ev = event as RealtimeAsrClient.Event
                session.handler.post { session.onAsrEvent(ev) }
            }
            1 -> {
                // Forward captured audio to the ASR client unchanged
                val pcm = event as ByteArray
                // Audio is sent on the calling thread, not posted to the handler.
                session.asrClient.sendAudio(pcm)
            }
            else -> {
                // Audio level update, posted to the session's handler
                val amp = event as Double
                session.handler.post(OnMeterRunnable(session, amp))
            }
        }
    }
}
