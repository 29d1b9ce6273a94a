package com.lorrizo.voca.model.realtime

/**
 * Gate for the **pending** voice-input transcript.
 *
 * The gate is opened for [OPEN_WINDOW_MS] when keyboard input becomes active.
 * The first item asked about while the gate is open is claimed. The deadline
 * is then cut to [TRAILING_WINDOW_MS] from that moment. A claimed item is
 * always allowed until the gate is reset or reopened.
 *
 * The deadline uses an injectable ms clock so tests can drive it with a
 * virtual clock.
 */
class PendingVoiceTranscriptGate(
    /** ms clock; production = System.currentTimeMillis, tests = virtual clock */
    private val clock: () -> Long = System::currentTimeMillis,
) {

    /** The item_id currently allowed through, or null. */
    @Volatile private var claimedItemId: String? = null

    /** Deadline (ms) until which a new item may still be claimed. */
    @Volatile private var openUntilMs: Long = 0L

    /**
     * Opens the gate for [OPEN_WINDOW_MS] when [active], closes it otherwise.
     * Either way any claimed item is cleared.
     */
    fun onKeyboardInputActive(active: Boolean) {
        if (active) {
            // Clearing the claim makes each activation pick its own item afresh.
            openUntilMs = clock() + OPEN_WINDOW_MS
            claimedItemId = null
        } else {
            openUntilMs = 0L
            claimedItemId = null
        }
    }

    /**
     * Decide whether the transcript of [itemId] should be let through.
     *
     * Returns true if this item is already the claimed one, or if the gate is
     * still open, in which case the item is claimed. Returns false if the gate
     * is closed and this item isn't the claimed one.
     */
    fun allows(itemId: String): Boolean {
        // Checked before the clock, so a claimed item stays allowed after the deadline has passed.
        if (claimedItemId == itemId) return true
        val now = clock()
        // Inclusive: a call exactly at openUntilMs still claims. A zero deadline closes the gate
        // for any clock reading above zero.
        if (now > openUntilMs) return false   // gate closed, unclaimed → drop
        // Within the window: claim this item and keep the gate open only for
        // the trailing window from now.
        claimedItemId = itemId
        // This can push the deadline later. Active at 0 gives 5000, and a claim at 4500 sets 6500.
        // A different item asked before then takes over the claim.
        openUntilMs = now + TRAILING_WINDOW_MS
        return true
    }

    /** True while the gate is open. */
    val isOpen: Boolean
        get() = clock() <= openUntilMs

    /** Hard reset: closes the gate and clears the claimed item. */
    fun reset() {
        openUntilMs = 0L
        claimedItemId = null
    }

    companion object {
        /** Open window after keyboard input becomes active. */
        const val OPEN_WINDOW_MS: Long = 5_000L
        /** Trailing window after an item has been claimed. */
        const val TRAILING_WINDOW_MS: Long = 2_000L
    }
}
