/*
 * Tracks trial seconds left and reports their use under the avatar:realtime tag.
 * refreshEligibility must run first to cache the remaining seconds. startTicking then subtracts
 * one each second on the main thread, updates the display and batches the used seconds into
 * pendingUsage for reportUsage. Running out locally and a server reply of not eligible both go
 * through markExhausted, which acts once. stop ends ticking and flushes unreported seconds, while
 * restartCountdown separately starts a 30-minute CountdownTimer.
 */
package app.store

import android.os.SystemClock
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.quota.QuotaRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Trial-mode countdown: remaining-time display, usage reporting, exhausted
// handling and the 30-minute idle countdown.
class TrialCountdownController(
    private val scope: CoroutineScope,
    internal val quotaRepository: QuotaRepository,
    internal val onDisplayChanged: (visible: Boolean, text: String?) -> Unit,
    private val formatter: (n: Int, minute: Boolean) -> String,
    internal val unitFormatter: (n: Int, minute: Boolean) -> String,
    private val onVisibilityChanged: (visible: Boolean) -> Unit,
    private val onExhausted: () -> Unit,
    private val onRefresh: () -> Unit,
) {
    /**
     * Null means no trial limit (VIP) or not loaded yet; the tick loop ends when it finds null.
     */
    private var cachedRemainingSeconds: Int? = null
    private var countdown: CountdownTimer? = null

    // The idle countdown only starts while no task is pending here.
    private val taskQueue = ArrayDeque<Runnable>()
    /**
     * Nothing here resets this count, so it keeps counting across calls to startTicking; every
     * fifth tick triggers a report.
     */
    internal var tickCount = 0
    private var tickJob: Job? = null
    private var reportJob: Job? = null
    /**
     * Nothing in this class clears the flag once set, so markExhausted does its work at most once
     * per instance.
     */
    private var exhausted = false
    /**
     * Seconds counted by ticks but not yet handed to reportUsage.
     */
    internal var pendingUsage = 0

    fun stop() {
        tickJob?.cancel()
        reportJob?.cancel()
        countdown?.cancel()
        countdown = null
        // Only trial sessions (non-null cache) report here. The value is taken and zeroed before
        // the launch, so a later report cannot send it again.
        if (cachedRemainingSeconds != null && pendingUsage > 0) {
            val usage = pendingUsage
            pendingUsage = 0
            scope.launch {
                runCatching { quotaRepository.reportUsage(usage, "avatar:realtime") }
            }
        }
        onDisplayChanged(false, null)
    }

    fun startTicking() {
        // Cancelling first keeps a single loop ticking.
        tickJob?.cancel()
        tickJob = scope.launch(Dispatchers.Main.immediate) {
            while (isActive) {
                delay(1000)
                val deductSec = 1
                // With a null cache (VIP or never refreshed), the coroutine ends here.
                val current = cachedRemainingSeconds ?: return@launch
                // Clamped at zero. For example, 1 second left becomes 0, which goes to
                // markExhausted instead of a display update.
                val remaining = (current - deductSec).coerceAtLeast(0)
                cachedRemainingSeconds = remaining
                pendingUsage += deductSec
                tickCount++
                if (remaining > 0) {
                    onDisplayChanged(true, formatRemaining(remaining))
                } else {
                    markExhausted()
                    break
                }
                // Flush usage to the server every 5 ticks
                if (tickCount % 5 == 0 && pendingUsage > 0) {
                    // Runs on ticks 5, 10, 15 and so on; each report replaces reportJob.
                    reportJob = scope.launch {
                        reportPendingUsage()
                    }
                }
            }
        }
    }

    suspend fun reportPendingUsage() {
        if (pendingUsage <= 0) return
        val usage = pendingUsage
        // Zeroed before the network call, so seconds ticked during it wait for the next report. On
        // failure the taken amount is only logged.
        pendingUsage = 0
        val resultResult = runCatching {
            quotaRepository.reportUsage(usage, "avatar:realtime")
        }
        resultResult.exceptionOrNull()?.let {
            Logger.e("TrialCountdownCtl", "reportUsage failed: ${it.message}")
        }
        val result = resultResult.getOrNull()
        // The exhausted check also keeps the report launched by markExhausted from calling it
        // again.
        if (result != null && !result.eligible && !exhausted) {
            markExhausted()
        }
    }

    /**
     * The flag blocks re-entry. The jobs are cancelled before the local mark and callbacks run, so
     * no further ticks or scheduled reports follow, and one last report sends the pending seconds.
     */
    fun markExhausted() {
        if (exhausted) return
        exhausted = true
        tickJob?.cancel()
        reportJob?.cancel()
        quotaRepository.markExhaustedLocally()
        onVisibilityChanged(true)
        scope.launch {
            reportPendingUsage()
        }
        onExhausted()
    }

    fun formatRemaining(totalSeconds: Int): String {
        val safe = totalSeconds.coerceAtLeast(0)
        return when {
            // Exact whole minutes above one show one less. For example, 120 s gives formatter(1,
            // true) and 180 s gives 2. 90 s gives 1, 60 s gives 1, and 45 s gives formatter(45,
            // false).
            safe > 60 && safe % 60 == 0 -> {
                val minutes = (safe / 60) - 1
                formatter(minutes, true)
            }
            safe >= 60 -> {
                val minutes = safe / 60
                formatter(minutes, true)
            }
            else -> formatter(safe, false)
        }
    }

    /**
     * Maps the quota check to a ConfigValue and caches the seconds used by ticking: VIP clears the
     * cache, trial stores it and exhausted stores 0. A network failure leaves the previous cache
     * in place.
     */
    suspend fun refreshEligibility(): ConfigValue {
        return when (val e = quotaRepository.checkEligibility()) {
            is QuotaRepository.Eligibility.Vip -> {
                cachedRemainingSeconds = null
                Ready(null)
            }
            is QuotaRepository.Eligibility.Trial -> {
                val remaining = e.view.remainingSeconds.coerceAtLeast(0)
                // Clamps a Long into Int range; for example, 3,000,000,000 becomes 2,147,483,647.
                val seconds = minOf(remaining, Int.MAX_VALUE.toLong()).toInt()
                cachedRemainingSeconds = seconds
                Ready(seconds)
            }
            is QuotaRepository.Eligibility.Exhausted -> {
                cachedRemainingSeconds = 0
                AppFailure
            }
            is QuotaRepository.Eligibility.NetworkFailed -> NetworkError(
                cause = e.cause,
            )
        }.also {
            // The display updates only for a positive cache, so after a network failure an earlier
            // positive value is shown again.
            val currentSeconds = cachedRemainingSeconds
            if (currentSeconds != null && currentSeconds > 0) {
                onDisplayChanged(true, formatRemaining(currentSeconds))
            }
        }
    }

    fun restartCountdown() {
        countdown?.cancel()
        countdown = CountdownTimer(
            scope = scope,
            onTick = { _, _ ->
            },
            onFinish = {
            },
        )
        // The timer starts only while taskQueue is empty, always from the full 30 minutes and with
        // callbacks that do nothing; otherwise it is created but not started.
        if (taskQueue.isEmpty()) {
            countdown?.let { timer ->
                timer.cancel()
                timer.remainingMillis = CountdownTimer.TOTAL_DURATION_MS
                timer.job = timer.scope.launch(Dispatchers.Main.immediate) { timer.runTicks() }
            }
        }
    }
}
