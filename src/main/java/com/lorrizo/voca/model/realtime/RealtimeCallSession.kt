package com.lorrizo.voca.model.realtime

import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.manager.ContentModeration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RealtimeCallSession {
    private const val TAG = "RealtimeCallSession"

    private fun dispatchContextWelcome(
        welcome: String,
        client: RtcClient,
    ) {
        mainScope.launch {
            welcomeText = welcome
            emit(RealtimeUiEvent.WelcomeTextResolved(welcome))
            // Bot audio stays at 0 until the restore job below runs 2000 ms later.
            client.setBotPlaybackVolume(0)
            client.sendTTSCommand(welcome, 1)
            // Cancel any earlier restore timer so it cannot raise the volume partway through this
            // welcome.
            pendingMuteRecoveryJob?.cancel()
            pendingMuteRecoveryJob =
                mainScope.launch {
                    // Restore bot volume and mic state once the welcome has had time to play.
                    delay(2000L)
                    client.setBotPlaybackVolume(100)
                    openingGreetingPlaying = false
                    contextSwitchPending = false
                    // Uses aiSpeaking as it is when the timer fires, not when the welcome started.
                    applyMicMute(aiSpeaking)
                }
        }
    }

    private fun handleFatal() {
        mainScope.launch {
            val recovered = switchSpeakingMode(holdToTalkActive)
            Logger.i(TAG, "auto recovery result=$recovered")
        }
    }

    private fun internalDisconnect(c: RtcClient?) {
        mainScope.launch {
            try {
                // Disconnect errors are swallowed.
                c?.disconnect()
            } catch (_: Throwable) {
            }
        }
    }

    private fun interruptAi() {
        mainScope.launch {
            delay(2000L)
            Logger.w(TAG, "interrupt recovery timeout, force restore bot volume")
            // Reads client after the delay, so it targets whichever client is set then; skipped if
            // null.
            client?.setBotPlaybackVolume(100)
        }
    }

    private fun onUserTranscriptCompleted(
        gate: ClientGate,
        itemId: String,
        text: String,
    ) {
        // Show the raw transcript first, then replace it with the moderated text.
        mainScope.launch {
            if (isCurrent(gate)) {
                addUserTranscript(itemId, text)
            }
        }
        mainScope.launch(Dispatchers.IO) {
            val sanitized = ContentModeration.default.sanitize(text)
            mainScope.launch {
                // Checked again after moderation, since the gate may have stopped being current
                // while sanitize ran.
                if (isCurrent(gate)) {
                    addUserTranscript(itemId, sanitized)
                }
            }
        }
    }
}
