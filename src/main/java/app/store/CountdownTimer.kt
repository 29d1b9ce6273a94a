package app.store

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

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

    /**
     * Counts [remainingMillis] down on the main clock, passing each whole second to [onTick] and
     * calling [onFinish] at zero.
     */
    suspend fun runTicks() = coroutineScope {
        // Deadline on the monotonic clock; each tick lands on a whole second.
        val deadline = SystemClock.elapsedRealtime() + remainingMillis
        while (isActive) {
            val remaining = (deadline - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
            remainingMillis = remaining
            onTick(
                remaining,
                when {
                    // 6 minutes or more shows no label. From 1 minute it shows whole
                    // minutes, rounded down (359_999 shows 5). Below that it shows
                    // whole seconds.
                    remaining >= 360000L -> null
                    remaining >= 60000L -> CountdownLabel((remaining / 60000L).toInt(), true)
                    else -> CountdownLabel((remaining / 1000L).toInt().coerceAtLeast(0), false)
                },
            )
            if (remaining <= 0L) {
                onFinish()
                break
            }
            // Sleeps to the next whole second. With 1_799_700 ms left it waits 300 ms.
            // The 50 ms floor stops a near-zero wait just before a boundary.
            delay((1000L - remaining % 1000L).coerceIn(50L, 1000L))
        }
    }

    companion object {
        /**
         * 30 × 60 × 1000 = 1_800_000 ms.
         */
        const val TOTAL_DURATION_MS = 30 * 60 * 1000L
    }
}
