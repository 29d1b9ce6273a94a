package app.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Idle countdown state: remaining time, running job and tick/finish callbacks.
class CountdownTimer(
    val scope: CoroutineScope,
    val onTick: (remainingMillis: Long, display: CountdownLabel?) -> Unit,
    val onFinish: () -> Unit,
) {
    var job: Job? = null
    /**
     * The controller overwrites this on every tick and on every start.
     */
    var remainingMillis = TOTAL_DURATION_MS

    /**
     * Clearing job lets the same instance be started again.
     */
    fun cancel() {
        job?.cancel()
        job = null
    }

    companion object {
        /**
         * 30 × 60 × 1000 = 1_800_000 ms.
         */
        const val TOTAL_DURATION_MS = 30 * 60 * 1000L
    }
}
