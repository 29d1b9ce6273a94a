/*
 * Merges a bot update request into the stored params' createBotRequest and leaves params null when
 * it is null.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.VolceUpdateBotRequest
import com.lorrizo.voca.model.realtime.RealtimeCallSession.params

private fun rememberSwitchedContext2(request: VolceUpdateBotRequest) {
    val current = params
    params = current?.copy(createBotRequest = current.createBotRequest.withSwitchedContext(request))
}
