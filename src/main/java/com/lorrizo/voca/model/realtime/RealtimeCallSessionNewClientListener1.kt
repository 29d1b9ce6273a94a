/*
 * Receives events from one RTC client and turns them into session state changes and UI events.
 * Almost every callback is posted to mainHandler, and the handler there first checks
 * isCurrent(gate), so events from a client that has since been replaced are dropped. User
 * transcripts work differently: they are filtered on the calling thread, may be screened on
 * ioScope, and then pass to handleUserTranscript on mainScope. Connection, camera and bot-stage
 * events update the shared RealtimeCallSession flags before the matching RealtimeUiEvent is
 * emitted.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.manager.ContentModeration
import com.lorrizo.voca.model.pronunciation.RtcUserAudioArchiver
import com.lorrizo.voca.model.realtime.RealtimeCallSession.aiSpeaking
import com.lorrizo.voca.model.realtime.RealtimeCallSession.aiThinking
import com.lorrizo.voca.model.realtime.RealtimeCallSession.applyMicMute
import com.lorrizo.voca.model.realtime.RealtimeCallSession.awaitingRecovery
import com.lorrizo.voca.model.realtime.RealtimeCallSession.botAudioDraining
import com.lorrizo.voca.model.realtime.RealtimeCallSession.botDrainJob
import com.lorrizo.voca.model.realtime.RealtimeCallSession.cameraOn
import com.lorrizo.voca.model.realtime.RealtimeCallSession.cameraPreviewReady
import com.lorrizo.voca.model.realtime.RealtimeCallSession.dropCamera
import com.lorrizo.voca.model.realtime.RealtimeCallSession.emit
import com.lorrizo.voca.model.realtime.RealtimeCallSession.emitIssue
import com.lorrizo.voca.model.realtime.RealtimeCallSession.failConnect
import com.lorrizo.voca.model.realtime.RealtimeCallSession.handleBotStage
import com.lorrizo.voca.model.realtime.RealtimeCallSession.handleFatal
import com.lorrizo.voca.model.realtime.RealtimeCallSession.handleUserTranscript
import com.lorrizo.voca.model.realtime.RealtimeCallSession.history
import com.lorrizo.voca.model.realtime.RealtimeCallSession.holdToTalkActive
import com.lorrizo.voca.model.realtime.RealtimeCallSession.ioScope
import com.lorrizo.voca.model.realtime.RealtimeCallSession.isCurrent
import com.lorrizo.voca.model.realtime.RealtimeCallSession.keyboardInputActive
import com.lorrizo.voca.model.realtime.RealtimeCallSession.mainHandler
import com.lorrizo.voca.model.realtime.RealtimeCallSession.mainScope
import com.lorrizo.voca.model.realtime.RealtimeCallSession.onConnected
import com.lorrizo.voca.model.realtime.RealtimeCallSession.onDisconnected
import com.lorrizo.voca.model.realtime.RealtimeCallSession.openingGreetingPlaying
import com.lorrizo.voca.model.realtime.RealtimeCallSession.pendingVoiceTranscriptGate
import com.lorrizo.voca.model.realtime.RealtimeCallSession.provider
import com.lorrizo.voca.model.realtime.RealtimeCallSession.switching
import com.lorrizo.voca.model.realtime.RealtimeCallSession.thinkingMuteJob
import com.lorrizo.voca.model.realtime.RealtimeCallSession.transcripts
import kotlinx.coroutines.launch

/**
 * Bound to a single gate for its whole life; a new client needs a new listener, or its events
 * would pass the isCurrent check meant for the old one.
 */
internal class RealtimeCallSessionNewClientListener1(
    private val gate: RealtimeCallSession.ClientGate,
) : RtcClient.EventListener {
    override fun onIssue(issue: CallIssue) {
        mainHandler.post { handleIssue(issue) }
    }

    override fun onCameraFailed(failure: CameraFailure) {
        mainHandler.post { handleCameraFailure(failure) }
    }

    override fun onCameraAvailabilityChanged(available: Boolean) {
        mainHandler.post {
            if (!isCurrent(gate)) return@post
            // dropCamera runs before the event is emitted, so the camera is already torn down when
            // the UI learns it is unavailable.
            if (!available) dropCamera()
            emit(RealtimeUiEvent.CameraAvailabilityChanged(available))
        }
    }

    override fun onCameraPreviewReady() {
        mainHandler.post { handleCameraPreviewReady() }
    }

    // 模型实时文本
    override fun onBotTranscriptCompleted(
        itemId: String,
        text: String,
    ) {
        mainHandler.post {
            handleBotTranscript(itemId, text)
        }
    }

    // 用户实时文本
    override fun onUserTranscriptCompleted(
        itemId: String,
        text: String,
        fromServerRelay: Boolean,
    ) {
        // Unlike bot transcripts, these checks run on the callback thread, so an empty itemId or a
        // stale gate is discarded before anything is posted or logged.
        if (itemId.isEmpty()) return
        if (!isCurrent(gate)) return
        Logger.i(
            "RealtimeCallSession",
            "user transcript in itemId=$itemId len=${text.length} relay=$fromServerRelay " +
                "keyboard=$keyboardInputActive gateOpen=${pendingVoiceTranscriptGate.isOpen}",
        )
        // While the user is typing, drop voice transcripts the gate does not allow; server-relayed text is exempt.
        if (keyboardInputActive && !fromServerRelay && !pendingVoiceTranscriptGate.allows(itemId)) {
            Logger.w("RealtimeCallSession", "user transcript dropped while typing itemId=$itemId")
            return
        }
        // Archive the finished utterance unless hold-to-talk is active.
        if (!holdToTalkActive && !text.isBlank()) {
            RtcUserAudioArchiver.onUserUtteranceFinished(itemId, text)
        }
        // When moderation is required, screen the text off Main before handing it on.
        if (!text.isBlank() && ContentModeration.default.required) {
            ioScope.launch {
                // The audit outcome takes the place of the original text as the third argument; in
                // the else branch that slot gets the text unchanged.
                val outcome = TextAnnotator.auditBotText(text)
                // The gate is checked again here because the session may have switched while the
                // audit ran on ioScope.
                mainScope.launch { if (isCurrent(gate)) handleUserTranscript(text, itemId, outcome) }
            }
        } else {
            // Blank text always takes this branch, even when moderation is required, and goes on
            // unscreened.
            mainScope.launch { if (isCurrent(gate)) handleUserTranscript(text, itemId, text) }
        }
    }

    override fun onBotStageChanged(stage: BotStage) {
        mainHandler.post {
            if (isCurrent(gate)) handleBotStage(stage)
        }
    }

    override fun onConnectionStateChanged(state: RealtimeConnectionState) {
        // RTC callbacks may arrive off Main: post and re-check the gate there.
        mainHandler.post { handleConnectionState(state) }
    }

    override fun onError(t: Throwable) {
        mainHandler.post { handleError(t) }
    }

    override fun onConnectionLost() {
        mainHandler.post { handleConnectionLost() }
    }

    override fun onConnectionRestored() {
        mainHandler.post { handleConnectionRestored() }
    }

    private fun handleIssue(issue: CallIssue) {
        if (!isCurrent(gate)) return
        Logger.e("RealtimeCallSession", "call issue: $issue")
        // Fatal issues go only to handleFatal and non-fatal ones only to emitIssue, never to both.
        if (issue.isFatal) {
            handleFatal(issue)
        } else {
            emitIssue(issue)
        }
    }

    private fun handleCameraFailure(failure: CameraFailure) {
        if (!isCurrent(gate)) return
        Logger.e("RealtimeCallSession", "camera failed: $failure")
        dropCamera()
        emit(RealtimeUiEvent.CameraFailed(failure))
    }

    private fun handleCameraPreviewReady() {
        // A preview callback that arrives after the camera is turned off is ignored, so
        // cameraPreviewReady stays false.
        if (!isCurrent(gate) || !cameraOn) return
        cameraPreviewReady = true
        emit(RealtimeUiEvent.CameraPreviewChanged(true))
    }

    private fun handleBotTranscript(
        itemId: String,
        text: String,
    ) {
        if (itemId.isEmpty()) return
        if (!isCurrent(gate)) return
        // Records the openingGreetingPlaying value at the moment the text arrives, then updates
        // history before the UI event, so listeners see data that is already stored.
        transcripts.add(TranscriptEntry(itemId, false, text, openingGreetingPlaying))
        history.appendAi(itemId, text)
        emit(RealtimeUiEvent.BotTranscript(itemId, text))
    }

    private fun handleConnectionState(connectionState: RealtimeConnectionState) {
        if (!isCurrent(gate)) return
        Logger.d("RealtimeCallSession", "connection state=$connectionState")
        // Only CONNECTED, DISCONNECTED/CLOSED and FAILED cause action; any other state is only
        // logged.
        when (connectionState) {
            RealtimeConnectionState.CONNECTED -> {
                onConnected()
            }

            RealtimeConnectionState.DISCONNECTED,
            RealtimeConnectionState.CLOSED,
            -> {
                onDisconnected()
            }

            RealtimeConnectionState.FAILED -> {
                // aiSpeaking is cleared before failConnect runs, so it does not see the bot as
                // still talking.
                aiSpeaking = false
                failConnect("rtc connection failed", IllegalStateException("$provider connection failed"))
            }

            else -> {}
        }
    }

    private fun handleError(t: Throwable) {
        if (!isCurrent(gate)) return
        failConnect("Realtime client error", t)
    }

    private fun handleConnectionLost() {
        // Ignored during a switch, since that flow handles its own teardown and must not be
        // interrupted here.
        if (!isCurrent(gate) || switching) return
        // The SDK reconnects on its own; interrupt the current bot turn in the UI.
        Logger.w("RealtimeCallSession", "connection lost, sdk reconnecting")
        history.interruptReply()
        aiSpeaking = false
        aiThinking = false
        // thinkingMuteJob is cancelled but left assigned, whereas botDrainJob is also set to null.
        thinkingMuteJob?.cancel()
        botDrainJob?.cancel()
        botDrainJob = null
        botAudioDraining = false
        // BotInterrupted is emitted before ConnectionLost, so the UI closes the bot turn first.
        emit(RealtimeUiEvent.BotInterrupted)
        emit(RealtimeUiEvent.ConnectionLost)
    }

    private fun handleConnectionRestored() {
        // Skipped while switching or awaitingRecovery, so a restore event does not unmute the mic
        // or report Reconnected in the middle of those flows.
        if (!isCurrent(gate) || switching || awaitingRecovery) return
        Logger.i("RealtimeCallSession", "connection restored")
        // After a loss, aiSpeaking is false unless something has set it since, so this normally
        // calls applyMicMute(false).
        applyMicMute(aiSpeaking)
        emit(RealtimeUiEvent.Reconnected)
    }
}
