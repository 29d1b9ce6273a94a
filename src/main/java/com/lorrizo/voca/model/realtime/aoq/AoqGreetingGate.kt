package com.lorrizo.voca.model.realtime.aoq

/**
 * Decides when the greeting may be sent. Two conditions apply:
 *
 * 1. **Entry wait** – once the player has started, hold the send until the
 *    mode has been entered (or [entryWaitCapMs] has elapsed since the player
 *    started), unless the mode was already active at player start. See
 *    [awaitingEntry].
 * 2. **Hold-after-entry** – once the mode has been entered, further wait
 *    [holdAfterEntryMs].
 *
 * The gate only computes the earliest send time via [sendAt]; it does not
 * wait itself and holds no locks.
 */
class AoqGreetingGate(
    private val holdAfterEntryMs: Long = HOLD_AFTER_ENTRY_MS,
    private val entryWaitCapMs: Long = ENTRY_WAIT_CAP_MS,
) {
    /**
     * 0 means "not started", and lastEntryAt == 0 means "never entered".
     */
    private var playerStartedAt: Long = 0L
    private var lastEntryAt: Long = 0L
    private var inCallModeAtStart: Boolean = false

    /** True while the player has started, no mode entry has been recorded
     * since then, and the mode was not already active at player start. */
    fun awaitingEntry(): Boolean {
        // An entry recorded before the player started does not count.
        return playerStartedAt != 0L && lastEntryAt < playerStartedAt && !inCallModeAtStart
    }

    /**
     * Calling this again restarts the entry wait, and earlier entries no longer clear it.
     */
    fun onPlayerStarted(at: Long, inCallMode: Boolean) {
        playerStartedAt = at
        inCallModeAtStart = inCallMode
    }

    fun onModeEntered(at: Long) {
        lastEntryAt = at
    }

    /**
     * Returns the time at which the greeting may be sent, or `null` if the
     * player has not started yet.
     *
     * While still waiting for entry and before the cap has elapsed, this is
     * `playerStart + entryCap`. Otherwise it is `now` when no entry was ever
     * recorded, else `max(now, lastEntry + hold)`.
     */
    fun sendAt(now: Long): Long? {
        if (playerStartedAt == 0L) return null
        val entryClear = lastEntryAt >= playerStartedAt || inCallModeAtStart
        if (!entryClear) {
            val entryDeadline = playerStartedAt + entryWaitCapMs
            // Example: start 1000, cap 5000, now 2000 gives 6000.
            if (now < entryDeadline) return entryDeadline
        }
        // Reached when the mode was active at start or the cap has passed with no entry ever
        // recorded.
        if (lastEntryAt == 0L) return now
        // Example: entry 3000, hold 1200. Now 3500 gives 4200; now 5000 gives 5000.
        val holdDeadline = lastEntryAt + holdAfterEntryMs
        return maxOf(now, holdDeadline)
    }

    companion object {
        const val HOLD_AFTER_ENTRY_MS: Long = 1_200L
        const val ENTRY_WAIT_CAP_MS: Long = 5_000L
        const val MODE_POLL_INTERVAL_MS: Long = 50L
        const val MEDIA_MUTE_MS: Long = 2_000L
    }
}
