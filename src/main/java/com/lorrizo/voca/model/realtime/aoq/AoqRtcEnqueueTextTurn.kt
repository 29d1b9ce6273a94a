/*
 * Sends one user text turn after the previous send job finishes, adding camera frames when
 * enabled.
 */
package com.lorrizo.voca.model.realtime.aoq

import kotlinx.coroutines.Job

internal suspend fun AoqRtcClient.enqueueTextTurnNow(previous: Job?, text: String) {
    // Joining first keeps turns in order, and the checks run after the wait.
    previous?.join()
    if (engine == null) return
    if (shuttingDown) return
    if (shouldAttachCameraFrames) {
        sendTextTurnWithFrames(text)
    } else {
        sendPlainUserText(text)
    }
}
