/*
 * Watches captured camera frames for the first frame after awaitingFirstFrame is set. It reports
 * that frame to the client on the main handler 80 ms later, tagged with the generation current at
 * capture.
 */
package com.lorrizo.voca.model.realtime.aoq

import com.alibaba.aoq.clientsdk.AoqClientEngine
import com.alibaba.aoq.clientsdk.AoqClientListener

internal class AoqRtcVideoFrameListener(private val client: AoqRtcClient) :
    AoqClientListener.AoqVideoFrameListener {

    override fun onCapturedVideoFrame(frame: AoqClientEngine.AoqVideoFrameData): Boolean {
        if (client.awaitingFirstFrame) {
            // Clearing the flag here means later frames are not reported.
            client.awaitingFirstFrame = false
            // The generation is read now, not when the delayed task runs.
            val gen = client.firstFrameGeneration
            client.main.postDelayed({ client.onFirstFrame(gen, false) }, 80)
        }
        return false
    }
}
