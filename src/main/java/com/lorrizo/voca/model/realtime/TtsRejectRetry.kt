package com.lorrizo.voca.model.realtime

/**
 * Retries TTS-injection commands rejected with ASRSessionInProgress.
 */
class TtsRejectRetry(
    private val intervalMs: Long = INTERVAL_MS,
    private val windowMs: Long = WINDOW_MS,
    private val commands: Set<String> = TTS_COMMANDS,
) {
    data class Pending(
        val text: String,
        val interruptMode: Int,
        val firstSentAtMs: Long,
        val generation: Int,
    )

    sealed interface Decision {
        data class Retry(val pending: Pending, val delayMs: Long) : Decision
        /** Not retryable, or not this command's rejection — no action. */
        data object Ignore : Decision
        /** Window elapsed; state cleared. */
        data object GiveUp : Decision
    }

    /** Records an outgoing send; a repeat of the same text and mode keeps the original timer. */
    fun onSent(text: String, interruptMode: Int, nowMs: Long) {
        // Same series → keep the original timer.
        if (pending?.text == text && pending?.interruptMode == interruptMode) return
        // A new generation makes isCurrent false for any Pending captured by an earlier retry.
        val gen = ++generation
        pending = Pending(text, interruptMode, nowMs, gen)
    }

    fun onRejected(command: String?, reason: String?, message: String?, nowMs: Long): Decision {
        if (command !in commands || reason != REASON_ASR_IN_PROGRESS) return Decision.Ignore
        // After GiveUp or clear nothing is pending, so later rejections are ignored.
        val current = pending ?: return Decision.Ignore
        // A rejection must match the active series by text; a missing message is
        // treated as this item's.
        if (message != null && message != current.text) return Decision.Ignore
        // The window counts from the series' first send, because repeats keep that timer. With
        // defaults, a send at 1000 and a rejection at 7499 retries after 500 ms; a rejection at
        // 7500 gives up.
        if (nowMs - current.firstSentAtMs >= windowMs) {
            pending = null
            return Decision.GiveUp
        }
        return Decision.Retry(current, intervalMs)
    }

    fun clear() {
        // Bumped even when nothing is pending, so retries already scheduled see isCurrent false.
        generation++
        pending = null
    }

    /** True if [p] is still the active series. */
    fun isCurrent(p: Pending): Boolean = pending?.generation == p.generation

    private var pending: Pending? = null
    private var generation = 0

    companion object {
        const val REASON_ASR_IN_PROGRESS = "ASRSessionInProgress"
        const val INTERVAL_MS = 500L
        const val WINDOW_MS = 6500L
        private val TTS_COMMANDS = setOf("ExternalTextToSpeech", "ExternalTextToTTS")
        // Text commands that go to the LLM rather than straight to TTS.
        val LLM_TEXT_COMMANDS = setOf("ExternalTextToLLM")
    }
}
