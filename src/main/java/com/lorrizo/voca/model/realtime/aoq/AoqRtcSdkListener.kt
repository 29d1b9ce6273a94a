/*
 * Receives AOQ SDK engine callbacks, logs them, and posts most of them onto client.main so the
 * client's handlers run there instead of on the callback thread. Data-track bytes are decoded as
 * UTF-8 into an AoqServerEvent before posting. Volume values are clamped to 0–255 and scaled to
 * 0–1 for the level listeners. Playback stats are posted but ignored until the session is ready.
 */
package com.lorrizo.voca.model.realtime.aoq

import com.alibaba.aoq.clientsdk.AoqClientEngine
import com.alibaba.aoq.clientsdk.AoqClientListener
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.realtime.CallIssue

internal class AoqRtcSdkListener(private val client: AoqRtcClient) : AoqClientListener() {

    override fun onAudioDeviceInterrupted(interrupt: Boolean) {
        Logger.i("AoqRtcClient", "AOQ audio interrupted=$interrupt")
    }

    override fun onAudioDeviceRouteChanged(routeType: Int) {
        Logger.i("AoqRtcClient", "AOQ audio route=$routeType")
    }

    override fun onAudioDeviceStateChanged(state: AoqClientEngine.AoqAudioDeviceState) {
        val code = state.state ?: return
        Logger.i("AoqRtcClient", "AOQ audio device state=$code reason=${state.reason}")
        if (code == AoqClientEngine.AoqAudioDeviceStateCode.AoqAudioDeviceRecordFail) {
            // Only a recording failure becomes a user-facing issue; other device states are just
            // logged.
            client.main.post { client.currentEventListener?.onIssue(CallIssue.MICROPHONE_UNAVAILABLE) }
        }
    }

    override fun onAudioFileState(state: AoqClientEngine.AoqAudioFileState) {
        val fileId = state.fileId ?: return
        val stateCode = state.stateCode
        client.main.post { client.handleAudioFileState(fileId, stateCode) }
    }

    override fun onConnectionStatusChange(status: AoqClientEngine.AoqConnectionStatus) {
        Logger.i("AoqRtcClient", "AOQ connection status=$status")
        client.main.post { client.handleConnectionStatus(status) }
    }

    override fun onDataMsg(msg: AoqClientEngine.AoqDataMsg) {
        val data = msg.data ?: return
        val raw = String(data, Charsets.UTF_8)
        val event = AoqServerEvent.decode(raw)
        // Messages that decode to null are dropped, and only their byte count is logged.
        if (event == null) {
            Logger.e("AoqRtcClient", "AOQ data 轨消息无法解析 bytes=${data.size}")
            return
        }
        if (event is AoqServerEvent.Unknown) {
            Logger.d("AoqRtcClient", "AOQ 未处理事件 ${event.type} raw=${raw.take(300)}")
        } else {
            Logger.d("AoqRtcClient", "AOQ event ${event.typeName}")
        }
        client.main.post { client.handleServerEvent(event) }
    }

    override fun onError(code: Int, message: String?) {
        Logger.e("AoqRtcClient", "AOQ onError code=$code msg=$message")
        // The only reaction besides logging is client.failJoinIfPending, run on the main handler.
        client.main.post { client.failJoinIfPending() }
    }

    override fun onLocalAudioVolumeIndication(volume: AoqClientEngine.AoqAudioVolume) {
        // For example, 128 gives 128/255 ≈ 0.50, and 300 is clamped to 255, giving 1.0. This value
        // is not posted, so the listener runs on the SDK's callback thread.
        val level = volume.volume.coerceIn(0, 255) / 255f
        client.userAudioLevelListener?.onAudioLevel(level)
    }

    override fun onStats(stats: AoqClientEngine.AoqStats) {
        // This is the loudest play volume among audio subscribe tracks, or null when the stats
        // carry none.
        val playVolume = stats.audioSubscribeStats
            ?.filter { it.trackType == AoqClientEngine.AoqTrackType.AoqTrackTypeAudio }
            ?.maxOfOrNull { it.playVolume }
        // It is read before posting, so it marks when the stats arrived.
        val timestamp = AoqRtcClient.now()
        client.main.post {
            if (!client.sessionReady) return@post
            client.drain.playbackStatsDidArrive(playVolume, timestamp)
            // The stats-based AI level is used only when more than 0.5, in now()'s units, has
            // passed since lastPlaybackFrameAt. For example, 10.0 then 10.6 passes, but 10.3 does
            // not.
            if (playVolume != null && timestamp - client.lastPlaybackFrameAt > 0.5) {
                client.aiAudioLevelListener?.onAudioLevel(
                    playVolume.coerceIn(0, 255) / 255f
                )
            }
        }
    }

    override fun onVideoDeviceStateChanged(state: AoqClientEngine.AoqVideoDeviceState) {
        val code = state.state ?: return
        val reason = state.reason
        Logger.i("AoqRtcClient", "AOQ video device state=$code reason=$reason")
        client.main.post {
            client.handleVideoDeviceState(code, reason)
        }
    }

    override fun onWarning(code: Int, message: String?) {
        Logger.w("AoqRtcClient", "AOQ onWarning code=$code msg=$message")
    }
}
