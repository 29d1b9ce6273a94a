package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.AoqSessionConfig
import com.lorrizo.voca.model.realtime.aoq.AoqRtcClient

/**
 * Stores [newRemoteConfig] as the current AOQ config and pushes it
 * down to the RTC [client].
 */
internal fun RealtimeCallSession.applySwitchContextAoq(
    newRemoteConfig: AoqSessionConfig,
    client: AoqRtcClient
) {
    // The config is stored before the client call, so it stays even if applySessionConfig throws.
    aoqConfig = newRemoteConfig
    client.applySessionConfig(newRemoteConfig)
}
