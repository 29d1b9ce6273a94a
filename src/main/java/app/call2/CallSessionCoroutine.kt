/*
 * Runs one of three suspend jobs on a CallVM, chosen by kind at each invoke; kind 0 stays
 * suspended while it collects the session phase flow.
 */
package app.call2

import app.call.summary.UiStateCollector
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.call.CallVM

/**
 * 通话会话协程：kind 0 收集通话阶段，kind 1 上报剩余的待上报秒数，其余 kind 在完成前拉取连胜信息。
 */
internal class CallSessionCoroutine(private val vm: CallVM, private val kind: Int) {
    suspend operator fun invoke() {
        when (kind) {
            0 -> { RealtimeCallSession.phase.collect(UiStateCollector(7, vm)) }
            // pendingReportSec is zeroed before the report call, so these seconds are sent once;
            // if reportUsage throws, they are already gone.
            1 -> { val sec = vm.pendingReportSec; if (sec > 0) { vm.pendingReportSec = 0; vm.getQuotaRepo().reportUsage(sec, "call:realtime:final") } }
            else -> { vm.fetchStreakBeforeComplete()
                 }
        }
    }
}
