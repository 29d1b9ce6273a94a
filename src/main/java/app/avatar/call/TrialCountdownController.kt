package app.avatar.call

import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.quota.QuotaRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pausing.PauseReason
import trial.PreflightResult

/**
 * The avatar call's free-trial countdown: it loads the remaining trial seconds (quota/check),
 * counts them down once a second while no [PauseReason] holds it, reports the used time
 * (quota/report) through [usageTicker], re-checks the balance in [watchBalance], and when the
 * time is used up mutes the AI and asks the screen to end the call. VIP users get no countdown.
 */
class TrialCountdownController(
    val scope: CoroutineScope,
    private val repo: QuotaRepository,
    val onTextUpdates: (visible: Boolean, text: String?) -> Unit,
    private val formatSec: (amount: Int, isMinutes: Boolean) -> String,
    private val formatMin: (amount: Int, isMinutes: Boolean) -> String,
    val setAiMuted: (muted: Boolean) -> Unit,
    private val onShowLowBalanceToast: () -> Unit,
    private val onRequestTrialTerminate: () -> Unit,
) {
    /** Trial seconds at the start of the countdown; null while unknown or for VIP users. */
    var quotaSec: Int? = null
    var secondsLeft: Int = 0
    var limitReached: Boolean = false
    /** Seconds counted down since the quota was loaded. */
    var usedSec: Int = 0
    var tickJob: Job? = null
    var syncJob: Job? = null
    val pauseGate = PauseGate()
    val usageTicker: UsageTicker? = UsageTicker()

    /** Holds the countdown while any reason is set. */
    class PauseGate {
        val reasons: MutableSet<PauseReason> = mutableSetOf()

        /** True when this reason was not held yet. */
        fun pause(reason: PauseReason): Boolean = reasons.add(reason)

        /** True when the last reason went, so the countdown may run again. */
        fun resume(reason: PauseReason): Boolean = reasons.remove(reason) && reasons.isEmpty()
    }

    /** Reports the counted seconds to the server, in whole seconds, while any are pending. */
    inner class UsageTicker {
        var job: Job? = null
        var pendingMs: Long = 0L
        val scope: CoroutineScope get() = this@TrialCountdownController.scope

        suspend fun runLoop() {
            while (pendingMs >= 1000L) {
                delay(REPORT_INTERVAL_MS)
                val seconds = (pendingMs / 1000L).toInt()
                pendingMs -= seconds * 1000L
                repo.reportUsage(seconds, REPORT_SOURCE)
            }
            job = null
        }

        fun add(ms: Long) {
            pendingMs += ms
            if (job == null && pauseGate.reasons.isEmpty()) job = scope.launch(Dispatchers.Main.immediate) { runLoop() }
        }
    }

    /** Under a minute in seconds, else in whole minutes rounded up. */
    fun formatTimeLeft(seconds: Int): String =
        if (seconds < 60) formatSec(seconds, false) else formatMin((seconds + 59) / 60, true)

    fun startTicking() {
        tickJob?.cancel()
        tickJob = scope.launch {
            while (secondsLeft > 0) {
                delay(1000L)
                secondsLeft--
                usedSec++
                usageTicker?.add(1000L)
                onTextUpdates(true, formatTimeLeft(secondsLeft))
                if (secondsLeft == LOW_BALANCE_SEC) onShowLowBalanceToast()
            }
            tickJob = null
            exhaust()
        }
    }

    /** Loads the balance and starts counting; VIP users get no countdown. */
    fun loadAndStart() {
        syncJob?.cancel()
        syncJob = scope.launch {
            when (val eligibility = repo.checkEligibility()) {
                is QuotaRepository.Eligibility.Vip -> onTextUpdates(false, null)
                is QuotaRepository.Eligibility.Trial -> {
                    val seconds = eligibility.view.remainingSeconds.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
                    quotaSec = seconds
                    secondsLeft = seconds
                    limitReached = false
                    onTextUpdates(true, formatTimeLeft(seconds))
                    if (seconds == 0) exhaust() else if (pauseGate.reasons.isEmpty()) startTicking()
                    watchBalance()
                }
                is QuotaRepository.Eligibility.Exhausted -> exhaust()
                is QuotaRepository.Eligibility.NetworkFailed ->
                    Logger.e(TAG, "quota check failed: ${eligibility.cause.message}")
            }
        }
    }

    /** Every minute, re-checks the balance: a purchase ends the countdown, a used-up one ends the trial. */
    suspend fun watchBalance() {
        while (!limitReached) {
            delay(BALANCE_CHECK_MS)
            when (val eligibility = repo.checkEligibility()) {
                is QuotaRepository.Eligibility.Vip -> {
                    tickJob?.cancel()
                    tickJob = null
                    quotaSec = null
                    setAiMuted(false)
                    onTextUpdates(false, null)
                    return
                }
                is QuotaRepository.Eligibility.Trial ->
                    secondsLeft = minOf(secondsLeft, eligibility.view.remainingSeconds.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
                is QuotaRepository.Eligibility.Exhausted -> {
                    exhaust()
                    return
                }
                is QuotaRepository.Eligibility.NetworkFailed -> Unit
            }
        }
    }

    /** The check before the call binds. */
    suspend fun preflight(): PreflightResult = when (val eligibility = repo.checkEligibility()) {
        is QuotaRepository.Eligibility.Vip, is QuotaRepository.Eligibility.Trial -> PreflightResult.Allowed
        is QuotaRepository.Eligibility.Exhausted -> PreflightResult.Denied
        is QuotaRepository.Eligibility.NetworkFailed -> PreflightResult.NetworkError(eligibility.cause)
    }

    /** Stops counting and checking; the used time still pending is reported. */
    fun stopUiTimers() {
        tickJob?.cancel()
        tickJob = null
        syncJob?.cancel()
        syncJob = null
        val ticker = usageTicker ?: return
        ticker.job?.cancel()
        ticker.job = null
        val seconds = (ticker.pendingMs / 1000L).toInt()
        ticker.pendingMs = 0L
        if (seconds > 0) scope.launch { repo.reportUsage(seconds, REPORT_SOURCE) }
    }

    private fun exhaust() {
        if (limitReached) return
        limitReached = true
        secondsLeft = 0
        tickJob?.cancel()
        tickJob = null
        setAiMuted(true)
        onTextUpdates(true, formatTimeLeft(0))
        repo.markExhaustedLocally()
        onRequestTrialTerminate()
    }

    private companion object {
        const val TAG = "TrialCountdown"
        const val LOW_BALANCE_SEC = 60
        const val REPORT_INTERVAL_MS = 10_000L
        const val BALANCE_CHECK_MS = 60_000L
        const val REPORT_SOURCE = "avatar_call"
    }
}
