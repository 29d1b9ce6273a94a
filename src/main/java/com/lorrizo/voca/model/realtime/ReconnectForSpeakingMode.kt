package com.lorrizo.voca.model.realtime

import android.content.Context
import com.lorrizo.request.data.RtcResumeContext

/**
 * 以新的 provider 与 generation 重连，并把 [RtcResumeContext] 透传给 reconnect。
 */
internal suspend fun RealtimeCallSession.reconnectForSpeakingMode(
    context: Context,
    newProvider: RtcProvider,
    nextGen: Long,
    resume: RtcResumeContext
) {
    // nextGen and resume pass through unchanged, with no checks added here.
    this.reconnect(context, newProvider, nextGen, resume)
}
