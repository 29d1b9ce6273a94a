/*
 * Times a call from a scope the caller supplies. Kind 0 counts the trial down one second at a time
 * and then hands off to the VM. Other kinds flush quota reports every 30 seconds until the scope
 * ends.
 */
package app.call2

import com.lorrizo.voca.module.call.CallVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 通话计时协程：kind 0 每秒扣减试用时长并累计待上报秒数，其余 kind 每 30 秒上报一次用量。
 */
internal class CallTimerCoroutine(private val vm: CallVM, private val kind: Int) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Each tick moves one second from trial to pending. For example, 5 left and 0 pending
            // becomes 4 and 1.
            0 -> { while (scope.isActive && vm.trialTickingSec > 0) {
                    delay(1_000L)
                    vm.trialTickingSec -= 1
                    vm.pendingReportSec += 1
                    vm.timeLeftText.postValue(vm.formatTrialRemaining(vm.trialTickingSec))
                }
                // Runs only if the count reached zero or started at or below zero; leaving the
                // loop because the scope went inactive skips it.
                if (vm.trialTickingSec <= 0) vm.onTrialExhausted() }
            else -> {
                while (scope.isActive) { delay(30_000L); vm.flushQuotaReport() }
                 }
        }
    }
}
