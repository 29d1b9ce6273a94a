/*
 * Connects the RTC client and asks the backend to create a bot at the same time, waiting for both
 * before applying the bot's task id and welcome message to the session. A failed creation is only
 * logged, except while resuming. Then a failure or a nonzero result code raises an error.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.VolceCreateBotRequest
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun connectVolceSession(
    newClient: VolceRtcClient,
    request: VolceCreateBotRequest
) = coroutineScope {
    // engine init and createBot run in parallel
    val initJob = launch(Dispatchers.IO) { newClient.connect() }
    // runCatching stops a failed createVolceBot from cancelling the scope and the connect job, and
    // the outcome is inspected below.
    val botDeferred = async(Dispatchers.IO) { runCatching { AppGraph.api.createVolceBot(request) } }
    initJob.join()
    val botResult = botDeferred.await()
    botResult.onSuccess { resp ->
        Logger.i("RealtimeCallSession", "createVolceBot result=${resp.result}")
        // A blank or missing task id is ignored, so any earlier one stays in place.
        val tid = resp.data?.taskId?.takeIf { it.isNotBlank() }
        if (tid != null) {
            RealtimeCallSession.taskId = tid
            newClient.setTaskId(tid)
        }
        // Capture the bot's greeting if present.
        resp.data?.welcomeMessage?.takeIf { it.isNotBlank() }?.let {
            RealtimeCallSession.onWelcomeResolved(it)
        }
    }.onFailure { err ->
        Logger.e("RealtimeCallSession", "createVolceBot failed: ${err.message}")
    }

    if (RealtimeCallSession.resuming) {
        botResult.getOrNull()?.takeIf { it.result == 0 }
            ?: error("createVolceBot failed during handoff: ${botResult.exceptionOrNull()?.message ?: "result=${botResult.getOrNull()?.result}"}")
    }
}
