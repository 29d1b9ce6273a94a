/*
 * Drives a trial countdown held in a TrialCountdownController. tick turns each elapsed second into
 * one fewer remaining and one more pending unit, poll flushes pending usage every 30 seconds, and
 * reportFinal sends whatever is left.
 */
package app.store

import com.lorrizo.helper.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class TrialCountdownReporter(
    private val controller: TrialCountdownController
) {
    suspend fun reportFinal() {
        if (controller.pendingUsage <= 0) return
        val toReport = controller.pendingUsage
        // The count is cleared before reporting, so a failed call is only logged and that amount
        // is not added back.
        controller.pendingUsage = 0
        runCatching {
            controller.quotaRepository.reportUsage(toReport, "avatar:realtime:final")
        }.onFailure { e ->
            Logger.e("TrialCountdownCtl", "final report failed: ${e.message}")
        }
    }

    suspend fun tick(scope: CoroutineScope) {
        // tick 每秒触发：剩余 -1 + 待上报 +1
        while (scope.isActive && controller.tickCount > 0) {
            delay(1000L)
            controller.tickCount -= 1
            controller.pendingUsage += 1
            controller.onDisplayChanged(true, controller.formatRemaining(controller.tickCount))
        }
        // This line is also reached on cancellation, but only a count at or below zero marks the
        // trial exhausted. Example: a tickCount of 3 runs three one-second steps, adds 3 pending,
        // then marks exhausted.
        if (controller.tickCount <= 0) controller.markExhausted()
    }

    suspend fun poll(scope: CoroutineScope) {
        // poll 每 30 秒上报一次待上报用量
        while (scope.isActive) {
            delay(30000L)
            controller.reportPendingUsage()
        }
    }
}
