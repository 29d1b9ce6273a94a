/*
 * Resolves the RTC provider from the hold-mode and new-call settings, stores it on the session,
 * and connects under the given generation; any other failure goes to failConnect.
 */
package com.lorrizo.voca.model.realtime

import android.content.Context
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.conversation.NewCallPrefs
import com.lorrizo.voca.model.realtime.RealtimeCallSession.StaleCallException
import app.call.control.SpeakingModeStore
import kotlin.coroutines.cancellation.CancellationException

// 建连：解析 provider 后 connectWith，失败统一走 failConnect

internal suspend fun RealtimeCallSession.start(context: Context, params: CallParams, gen: Long) {
    try {
        val hold = SpeakingModeStore.isHoldMode()
        val newCall = NewCallPrefs.isEnabled()
        provider = RtcProvider.resolve(newCall, hold)
        Logger.i(
            "RealtimeCallSession",
            "start provider=$provider newCall=$newCall hold=$hold"
        )
        connectWith(context, provider, params.createBotRequest, null, gen)
    } catch (t: Throwable) {
        // Cancellation is rethrown before the other checks, so a cancelled start is not reported
        // as a connect failure.
        if (t is CancellationException) throw t
        if (t is StaleCallException) return // 过期调用，静默丢弃
        failConnect("start failed", t)
    }
}
