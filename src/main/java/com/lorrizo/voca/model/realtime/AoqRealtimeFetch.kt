/*
 * Thin suspend wrapper that hands a bot request to RealtimeCallSession for realtime data.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.AoqRealtimeData
import com.lorrizo.request.data.VolceCreateBotRequest

internal suspend fun fetchAoqRealtimeData(botRequest: VolceCreateBotRequest): AoqRealtimeData {
    return RealtimeCallSession.fetchAoqRealtime(botRequest)
}
