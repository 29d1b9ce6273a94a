/*
 * Holds the single, process-wide state of one realtime voice call and runs its lifecycle. A call
 * starts in start, which bumps callGeneration, resets state and picks a provider. It then goes
 * through reconnect and connectWith to connectVolce or connectAoq, and waits on connectSignal
 * until onConnected completes it. Coroutines that outlive their call are dropped because
 * callGeneration no longer matches in ensureCallAlive. Client callbacks count only while their
 * ClientGate owner is still client. Every mic-mute decision goes through applyMicMute into
 * setMicMuted, and UI pages read state through attach, phase and the events sent by emit.
 */
package com.lorrizo.voca.model.realtime

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AoqRealtimeData
import com.lorrizo.request.data.AoqSessionConfig
import com.lorrizo.request.data.RtcResumeContext
import com.lorrizo.request.data.VolceCreateBotRequest
import com.lorrizo.request.data.VolceUpdateBotRequest
import com.lorrizo.voca.model.conversation.NewCallPrefs
import com.lorrizo.voca.model.manager.ContentModeration
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pronunciation.RtcUserAudioArchiver
import com.lorrizo.voca.model.realtime.aoq.AoqRtcClient
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.HttpException

/**
 * Process-scoped call session: the single owner of call state.
 * Activities/fragments attach via observers and hold views.
 */
object RealtimeCallSession {

    private const val TAG = "RealtimeCallSession"

    /**
     * Upper bound for unmuteAfterBotDrain; with a 60 ms poll the mic stays held for at most about
     * 20 polls after the bot stops.
     */
    private const val BOT_DRAIN_MAX_MS = 1_200L
    private const val BOT_DRAIN_POLL_MS = 60L
    /**
     * A bot level reading older than this counts as quiet in unmuteAfterBotDrain, so a stream that
     * stops reporting levels cannot hold the mic for the full drain window.
     */
    private const val BOT_LEVEL_STALE_MS = 500L
    /**
     * Levels below this count as quiet; BOT_QUIET_SAMPLES consecutive quiet polls end the drain
     * early.
     */
    private const val BOT_QUIET_LEVEL = 0.02f
    private const val BOT_QUIET_SAMPLES = 2
    /**
     * Longest wait in reconnect for connectSignal; if nothing arrives in time, reconnect throws a
     * timeout that names the provider.
     */
    private const val HANDOFF_CONNECT_TIMEOUT_MS = 30_000L
    /**
     * Item ids are built as prefix, underscore, counter, e.g. "hold_3"; isKeyboardItem matches the
     * same shape with "kb_".
     */
    private const val HOLD_ITEM_PREFIX = "hold"
    private const val HOLD_MODERATION_TIMEOUT_MS = 10_000L
    /**
     * After interruptAi mutes bot playback, volume is forced back to 100 after this long unless a
     * bot stage cancels the job first.
     */
    private const val INTERRUPT_RECOVERY_TIMEOUT_MS = 2_000L
    /**
     * emitIssue drops a repeat of the same CallIssue that comes sooner than this after the last
     * one.
     */
    private const val ISSUE_DEDUP_WINDOW_MS = 3000L
    private const val KEYBOARD_ITEM_PREFIX = "kb"
    /**
     * With a value of 1, the first fatal error rebuilds the connection on its own; the next one
     * before a successful handoff asks the UI to recover.
     */
    private const val MAX_AUTO_RECOVERY_ATTEMPTS = 1
    /**
     * If the greeting has not started within this time, armOpeningStartWatchdog treats it as
     * finished and releases the mic.
     */
    private const val OPENING_START_TIMEOUT_MS = 10_000L
    /**
     * Cap on how long a THINKING stage may keep the mic muted before armThinkingMuteRelease clears
     * aiThinking.
     */
    private const val THINKING_MUTE_MAX_MS = 8_000L

    // region --- owned long-lived components ---

    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the other jobs in the same
     * scope.
     */
    internal val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    internal val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // endregion

    // region --- state flow (forward-only except Ended/Failed) ---

    private val _phase = MutableStateFlow<CallPhase>(CallPhase.Idle)
    /**
     * Read-only view for observers; attach also copies its current value into the snapshot.
     */
    val phase: StateFlow<CallPhase> = _phase.asStateFlow()

    /**
     * Failed and Ended share the top rank, so advancePhase can still move between them through its
     * terminal rule but never out to a lower phase.
     */
    private fun rankOf(p: CallPhase): Int = when (p) {
        CallPhase.Idle -> 0
        CallPhase.Connecting -> 1
        CallPhase.Connected -> 2
        CallPhase.BringingUp -> 3
        CallPhase.InCall -> 4
        CallPhase.Ending -> 5
        is CallPhase.Failed -> 6
        CallPhase.Ended -> 6
    }

    /**
     * Non-terminal targets only move forward. For example, Connected (rank 2) while in InCall
     * (rank 4) is ignored, but Ended or Failed is always applied. start and endCall write _phase
     * directly to leave this rule behind.
     */
    private fun advancePhase(target: CallPhase) {
        val current = _phase.value
        val terminal = target is CallPhase.Ended || target is CallPhase.Failed
        if (!terminal && rankOf(target) <= rankOf(current)) return
        _phase.value = target
    }

    // endregion

    // region --- session state ---

    internal var params: CallParams? = null
    /**
     * Engine in use; set before the first connect in start and after a handoff in completeHandoff.
     */
    internal var provider: RtcProvider = RtcProvider.VOLCE

    /**
     * True from the ANSWERING stage until ANSWER_FINISH or INTERRUPTED; most calls to applyMicMute
     * pass it as aiTalking.
     */
    internal var aiSpeaking: Boolean = false
    /**
     * Set once the opening greeting ends, times out, or a handoff finishes without a held-back
     * opening.
     */
    internal var openingCompleted: Boolean = false

    /**
     * The live engine client, or null between calls and during a handoff. It is cleared before
     * disconnect so callbacks from the old client fail isCurrent.
     */
    internal var client: RtcClient? = null
    /**
     * Kept for snapshots; each user line is also added to history.
     */
    internal val transcripts = ArrayList<TranscriptEntry>()
    /**
     * Turn record used by switchSpeakingMode to build the resume context for the next connection.
     */
    internal val history = RtcResumeHistory()
    /**
     * Only one observer at a time; attach replaces it and events go only to it.
     */
    @Volatile private var observer: RealtimeCallObserver? = null

    @Volatile var aiAudioLevelListener: ((Float) -> Unit)? = null
    @Volatile var userAudioLevelListener: ((Float) -> Unit)? = null

    private var appContext: Context? = null
    /**
     * Incremented when a call starts, ends, fails or disconnects; coroutines capture it and check
     * it through ensureCallAlive.
     */
    private var callGeneration = 0L
    /**
     * Read by the user level listener, which reports 0 while muted.
     */
    @Volatile private var micMutedEffective = false
    /**
     * While true, user audio frames are not passed to the archiver.
     */
    @Volatile private var userAudioArchiveGated = false
    /**
     * Decided once per call by RtcUserAudioArchiver.onCallStarted; controls whether
     * bindLevelListeners installs a frame listener.
     */
    private var captureUserAudio = false
    internal var micEnabled = true
    /**
     * Set by setMicrophoneCaptureEnabled(false) so local TTS playback keeps the mic muted.
     */
    private var captureHoldForLocalTts = false
    internal var holdToTalkActive = false
    private var settingsSheetOpen = false
    internal var keyboardInputActive = false
    private var pronunciationPanelOpen = false
    /**
     * While true, the welcome is kept in pendingWelcomeText and the mic stays muted on connect
     * until releaseOpening.
     */
    private var deferOpening = false
    internal var openingGreetingPlaying = false
    internal var openingStartedEmitted = false
    /**
     * Welcome that arrived while the opening was deferred; sent by releaseOpening.
     */
    private var pendingWelcomeText: String? = null
    internal var welcomeText: String? = null
    /**
     * Time of the first successful connect of the call; handoffs do not move it, so call duration
     * spans them.
     */
    private var connectedAtMs = 0L
    /**
     * One counter shared by hold and keyboard items, so ids never repeat across both prefixes
     * within a call.
     */
    private var holdSeq = 0
    private var roomId: String? = null
    /**
     * For the ALI provider this is the session id, the same as roomId.
     */
    internal var taskId: String? = null
    internal var aoqConfig: AoqSessionConfig? = null
    /**
     * Consumed by onDisconnected: when set, the disconnect counts as expected and lastEndWasError
     * stays false.
     */
    private var suppressNextDisconnectToast = false
    @Volatile private var lastEndWasError = false
    /**
     * Created per connect attempt in connectWith, completed by onConnected, and failed by
     * failConnect, by a disconnect during a handoff, or by a new start or endCall.
     */
    private var connectSignal: CompletableDeferred<Unit>? = null
    /**
     * True while switchSpeakingMode runs a handoff; failures and disconnects are then routed to
     * the connect await instead of ending the call.
     */
    internal var switching = false
    /** The call hit an unrecoverable connection error; the UI should offer [recoverConnection]. */
    internal var awaitingRecovery = false
    /** Recovery attempts made without UI involvement. */
    private var autoRecoveryAttempts = 0

    /** Last emitted issue + timestamp for the dedup window. */
    private var lastIssue: Pair<CallIssue, Long>? = null
    /**
     * True when the current connect carries a resume context; the welcome is then not played
     * again.
     */
    internal var resuming = false
    /** Page-visibility auto-pause; reapplied to a newly connected client. */
    private var cameraPausedByPage = false
    /**
     * Camera direction to preset on the next AoqRtcClient; updated on each switchCameraDirection.
     */
    private var cameraDirectionIntent = CameraDirection.BACK
    /** Local preview surface owned by the currently visible page. */
    private var localCameraPreview: WeakReference<View>? = null
    /** Guards against re-entering a camera toggle while one is still settling. */
    private var togglingCamera = false
    /**
     * Camera state is only supported on AoqRtcClient; any other client leaves it off.
     */
    internal var cameraOn = false
    internal var cameraPreviewReady = false

    /**
     * Tells keyboard input state to the gate that holds back pending voice transcripts; it is
     * reset per call.
     */
    internal val pendingVoiceTranscriptGate = PendingVoiceTranscriptGate()

    /**
     * Poll loop from unmuteAfterBotDrain; while botAudioDraining is true the mic stays muted.
     */
    internal var botDrainJob: Job? = null
    internal var botAudioDraining = false
    /**
     * Written from the AI level listener and read by the drain loop, hence volatile.
     */
    @Volatile internal var botAudioLevel = 0f
    @Volatile internal var botAudioLevelAtMs = 0L

    internal var aiThinking = false
    /**
     * Auto-release timer for the THINKING mute.
     */
    internal var thinkingMuteJob: Job? = null

    /**
     * Timer that gives up on a greeting that never reaches ANSWERING.
     */
    internal var openingStartWatchdog: Job? = null

    /**
     * Timer that restores bot playback volume after an interrupt; cancelled when a bot stage
     * arrives first.
     */
    internal var pendingMuteRecoveryJob: Job? = null

    /**
     * Set by prepareForReconnect when a greeting was cut off; completeHandoff then sends
     * OpeningGreetingCompleted once.
     */
    private var pendingOpeningFinishOnResume = false
    /**
     * True between muting for a context switch and the new welcome starting; passed to
     * OpeningRules so the interrupted reply's terminal stage does not end the wait.
     */
    internal var contextSwitchPending = false

    // endregion

    internal fun applyMicMute(aiTalking: Boolean) {
        // The mute decision is made by MicMuteInputs from all flags together. Callers pass
        // aiTalking: usually aiSpeaking, true on ANSWERING, and false right before a greeting is
        // sent.
        val inputs = MicMuteInputs(
            micEnabled = micEnabled,
            aiTalking = aiTalking,
            aiThinking = aiThinking,
            botAudioDraining = botAudioDraining,
            deferOpening = deferOpening,
            openingGreetingPlaying = openingGreetingPlaying,
            captureHoldForLocalTts = captureHoldForLocalTts,
            holdToTalkActive = holdToTalkActive,
            settingsSheetOpen = settingsSheetOpen,
            keyboardInputActive = keyboardInputActive,
            pronunciationPanelOpen = pronunciationPanelOpen,
        )
        // The archive gate is set separately from the mute, so capture can be muted while
        // archiving goes on.
        setMicMuted(inputs.shouldMute, inputs.archiveGated)
    }

    // region --- observer attach / detach ---

    fun attach(obs: RealtimeCallObserver) {
        // The snapshot replays current state so a page that attaches mid-call catches up;
        // userSpeaking is always reported as false.
        observer = obs
        obs.onSnapshot(SessionSnapshot(
            phase = phase.value,
            aiSpeaking = aiSpeaking,
            userSpeaking = false,
            openingCompleted = openingCompleted,
            openingStarted = openingStartedEmitted,
            welcomeText = welcomeText,
            transcripts = transcripts.toList(),
            cameraOn = cameraOn,
            cameraAvailable = isCameraAvailable(),
            cameraPreviewReady = cameraPreviewReady,
        ))
    }

    /**
     * Identity check so a late detach from an old page does not clear a newer page's observer.
     */
    fun detach(obs: RealtimeCallObserver) {
        if (observer === obs) observer = null
    }

    /**
     * Events sent while no observer is attached are dropped, not queued; attach's snapshot covers
     * the state they carried.
     */
    internal fun emit(event: RealtimeUiEvent) {
        observer?.onEvent(event)
    }

    /**
     * Example with a 3000 ms window: the same issue at 1000 and 3500 is sent once; a third at 4600
     * is sent again, since 4600 − 1000 = 3600.
     */
    internal fun emitIssue(issue: CallIssue) {
        val now = nowMs()
        val last = lastIssue
        if (last != null && last.first == issue
            && now - last.second < ISSUE_DEDUP_WINDOW_MS
        ) return
        lastIssue = issue to now
        emit(RealtimeUiEvent.Issue(issue))
    }

    // endregion

    // region --- call lifecycle ---

    fun start(context: Context, callParams: CallParams) {
        // Fails a previous call's pending connect await so it cannot later fail this call's signal.
        connectSignal?.completeExceptionally(StaleCallException())
        // Tears down any previous client before resetState clears the flags it relied on.
        internalDisconnect(suppressToast = true)
        resetState()
        // The new generation makes coroutines from the old call throw StaleCallException at their
        // next check.
        callGeneration += 1
        val gen = callGeneration
        // Per-call decision whether user audio frames are archived.
        captureUserAudio = RtcUserAudioArchiver.onCallStarted()
        val appCtx = context.applicationContext
        appContext = appCtx
        params = callParams
        deferOpening = callParams.deferOpening
        // Written directly, not through advancePhase, so a new call can leave Ended or Failed.
        _phase.value = CallPhase.Connecting
        mainScope.launch {
            try {
                // holdToTalkActive was cleared by resetState, so the first connect resolves for
                // the non-hold mode.
                val target = RtcProvider.resolve(NewCallPrefs.isEnabled(), holdToTalkActive)
                // The provider lookup may suspend, so the call may have been ended or restarted
                // meanwhile.
                ensureCallAlive(gen)
                provider = target
                reconnect(appCtx, target, gen, resume = null)
            } catch (e: StaleCallException) {
                Logger.d(TAG, "stale call start ignored")
            } catch (e: CancellationException) {
                // Rethrown so cancellation of the main scope is not reported as a connect failure.
                throw e
            } catch (e: Throwable) {
                // Any other error, including a reconnect timeout, ends the call as Failed.
                failConnect("start failed", e)
            }
        }
    }

    /**
     * Does nothing when there is no client and no call has started since Idle.
     */
    fun endCall(fromUser: Boolean = true) {
        if (client == null && _phase.value is CallPhase.Idle) return
        if (fromUser) suppressNextDisconnectToast = true
        // Invalidates in-flight connects and handoffs so they stop at their next generation check.
        callGeneration += 1
        connectSignal?.completeExceptionally(StaleCallException())
        switching = false
        awaitingRecovery = false
        openingStartWatchdog?.cancel()
        thinkingMuteJob?.cancel()
        cameraOn = false
        cameraPreviewReady = false
        togglingCamera = false
        // Ending then Ended are set directly, so the end wins over any phase reached so far.
        _phase.value = CallPhase.Ending
        internalDisconnect(suppressToast = fromUser)
        RtcUserAudioArchiver.onCallEnded()
        _phase.value = CallPhase.Ended
    }

    fun isActive(): Boolean = client != null
    fun wasEverConnected(): Boolean = connectedAtMs > 0L
    fun isCameraOn(): Boolean = cameraOn
    fun isCameraPreviewPending(): Boolean = cameraOn && !cameraPreviewReady
    /**
     * Keyboard ids come from submitUserText with the "kb" prefix, e.g. "kb_0".
     */
    fun isKeyboardItem(itemId: String): Boolean = itemId.startsWith("kb_")

    fun isMicEnabled(): Boolean = micEnabled
    fun getLastEndWasError(): Boolean = lastEndWasError
    fun currentProvider(): RtcProvider = provider
    /**
     * True during a handoff and while waiting for the UI to call recoverConnection.
     */
    fun isRecovering(): Boolean = switching || awaitingRecovery
    /**
     * Draining counts as audible, so a reply that just finished can still be interrupted.
     */
    fun isBotAudible(): Boolean = aiSpeaking || botAudioDraining

    /**
     * Example: connected at 10000 ms and now 75500 ms gives 65 seconds; 0 before the first
     * connect.
     */
    fun callDurationSec(): Int =
        if (connectedAtMs > 0L) ((nowMs() - connectedAtMs) / 1000).toInt() else 0

    /**
     * True only with a live client whose resolved provider for this hold mode differs from the
     * current one.
     */
    suspend fun needsEngineSwitch(hold: Boolean): Boolean =
        client != null && RtcProvider.resolve(NewCallPrefs.isEnabled(), hold) != provider

    /**
     * Setting awaitingRecovery first stops switchSpeakingMode from taking its same-engine
     * shortcut, so the connection is always rebuilt.
     */
    suspend fun recoverConnection(): ModeSwitchResult {
        awaitingRecovery = true
        return switchSpeakingMode(holdToTalkActive)
    }

    /**
     * Only acts while the opening is held back; calling it twice does nothing the second time.
     */
    fun releaseOpening() {
        if (!deferOpening) return
        deferOpening = false
        val pending = pendingWelcomeText
        pendingWelcomeText = null
        // With no welcome yet, only the mute is reapplied; a later onWelcomeResolved sends it
        // directly because deferOpening is now false.
        if (pending != null) sendWelcomeViaRtc(pending) else applyMicMute(aiSpeaking)
    }

    /** Null = success; otherwise the reason the camera could not be toggled. */
    suspend fun setCameraEnabled(enabled: Boolean): CameraError? {
        // The checks run in order: a toggle in flight gives BUSY, recovery or no connection yet
        // gives NOT_READY, and a non-ALI client or one without video gives UNAVAILABLE.
        if (togglingCamera) return CameraError.BUSY
        if (awaitingRecovery || switching || connectedAtMs == 0L) return CameraError.NOT_READY
        val ali = client as? AoqRtcClient ?: return CameraError.UNAVAILABLE
        if (!ali.isVideoAvailable()) return CameraError.UNAVAILABLE
        // Asking for the current state succeeds with no event.
        if (enabled == cameraOn) return null
        togglingCamera = true
        try {
            // State and event are set before the client call so the UI reacts at once.
            cameraOn = enabled
            cameraPreviewReady = false
            emit(RealtimeUiEvent.CameraStateChanged(enabled))
            val error = ali.setVideoEnabled(enabled)
            // Roll the optimistic state back if the same client rejected it.
            if (error != null && client === ali && cameraOn == enabled) {
                // Only rolled back if no handoff replaced the client and no other path already
                // changed cameraOn.
                cameraOn = !enabled
                cameraPreviewReady = false
                emit(RealtimeUiEvent.CameraStateChanged(cameraOn))
            }
            return error
        } finally {
            // Cleared on every path, including errors thrown by setVideoEnabled.
            togglingCamera = false
        }
    }

    fun pauseCamera() {
        // Kept even without an ALI client, so connectAoq presets a paused capture on the next
        // client.
        cameraPausedByPage = true
        (client as? AoqRtcClient)?.pauseVideoCapture()
    }

    fun resumeCamera() {
        cameraPausedByPage = false
        // Capture is only resumed for a camera the user has on.
        if (cameraOn) (client as? AoqRtcClient)?.let {
            it.resumeVideoCapture()
            notifyPreviewPendingIfWaiting(it)
        }
    }

    /**
     * Tells the UI the preview is waiting for a frame again, e.g. after resuming or switching
     * cameras.
     */
    private fun notifyPreviewPendingIfWaiting(client: AoqRtcClient) {
        if (cameraOn && client.isAwaitingPreviewFrame()) {
            cameraPreviewReady = false
            emit(RealtimeUiEvent.CameraPreviewChanged(false))
        }
    }

    /**
     * Falls back to the remembered intent when there is no ALI client.
     */
    fun cameraDirection(): CameraDirection =
        (client as? AoqRtcClient)?.getCurrentCameraDirection() ?: cameraDirectionIntent

    fun setLocalCameraPreview(view: View?) {
        // Held weakly so this process-wide object does not keep a page's view alive; connectAoq
        // hands it to the next client.
        localCameraPreview = view?.let { WeakReference(it) }
        (client as? AoqRtcClient)?.setLocalVideoView(view)
    }

    fun switchCameraDirection() {
        // Nothing happens without an ALI client, and the intent is then not changed.
        val ali = client as? AoqRtcClient ?: return
        // Remember the user's choice so a later client starts with it.
        cameraDirectionIntent = ali.switchCamera()
        notifyPreviewPendingIfWaiting(ali)
    }

    fun isCameraAvailable(): Boolean = (client as? AoqRtcClient)?.isVideoAvailable() == true

    /**
     * Changes only local state and the UI; the client is not told, which suits callers that move
     * to a client without video.
     */
    internal fun dropCamera() {
        if (!cameraOn) return
        cameraOn = false
        cameraPreviewReady = false
        emit(RealtimeUiEvent.CameraStateChanged(false))
    }

    /**
     * Cancels the drain and interrupt timers and unmutes capture. client is set to null on the
     * calling thread, while the old client's disconnect runs on the IO scope.
     */
    private fun internalDisconnect(suppressToast: Boolean) {
        if (suppressToast) suppressNextDisconnectToast = true
        pendingMuteRecoveryJob?.cancel()
        pendingMuteRecoveryJob = null
        botDrainJob?.cancel()
        botDrainJob = null
        botAudioDraining = false
        // Unmutes before client is cleared, so the old client gets setCaptureMuted(false).
        setMicMuted(mute = false)
        val c = client
        client = null
        ioScope.launch {
            c?.disconnect()
        }
    }

    private fun internalDisconnect(c: RtcClient?) {
        mainScope.launch {
            try {
                c?.disconnect()
            } catch (_: Throwable) {
            }
        }
    }

    // endregion

    // region --- user commands ---

    fun submitHoldToTalkText(text: String): String? = submitUserText(text, HOLD_ITEM_PREFIX)

    fun submitKeyboardText(text: String) {
        // Blank input returns before the send event is reported.
        if (text.isBlank()) return
        ReportManager.getInstance().reportEvent("call_text_send")
        submitUserText(text, KEYBOARD_ITEM_PREFIX)
    }

    /**
     * The mute is recomputed for each of these UI flags.
     */
    fun setHoldToTalkActive(active: Boolean) {
        holdToTalkActive = active
        applyMicMute(aiSpeaking)
    }

    fun setSettingsSheetOpen(open: Boolean) {
        settingsSheetOpen = open
        applyMicMute(aiSpeaking)
    }

    fun setKeyboardInputActive(active: Boolean) {
        keyboardInputActive = active
        // The voice transcript gate is updated before the mute is applied.
        pendingVoiceTranscriptGate.onKeyboardInputActive(active)
        Logger.i(TAG, "keyboard input active=$active pendingVoiceGateOpen=${pendingVoiceTranscriptGate.isOpen}")
        applyMicMute(aiSpeaking)
        // Drops the user level meter to 0 at once instead of waiting for the next frame.
        if (active) userAudioLevelListener?.invoke(0f)
    }

    fun setMicEnabled(enabled: Boolean) {
        micEnabled = enabled
        applyMicMute(aiSpeaking)
        if (!enabled) userAudioLevelListener?.invoke(0f)
    }

    /** Returns the local item id, or null when the text is blank. */
    private fun submitUserText(rawText: String, idPrefix: String): String? {
        // Trimmed first, so whitespace-only text returns null and takes no id.
        val text = rawText.trim()
        if (text.isBlank()) return null
        // The counter increases even if moderation later refuses the text, so ids stay unique.
        val itemId = "${idPrefix}_${holdSeq++}"
        // Moderated off Main, then shown and sent on Main; a refused send is reported.
        ioScope.launch { submitUserTextJob(text, itemId, idPrefix) }
        // The id is returned right away, before the text is moderated or sent.
        return itemId
    }

    /**
     * Each user line goes to the snapshot list, to the resume history and to the observer.
     */
    internal fun addUserTranscript(itemId: String, text: String, local: Boolean = false) {
        transcripts.add(TranscriptEntry(itemId, true, text))
        history.appendUser(text)
        emit(RealtimeUiEvent.UserTranscript(itemId, text, local))
    }

    fun playTtsViaEngine(path: String, onFinished: () -> Unit): Boolean {
        // The finish callback is moved onto the main scope; false means there was no client or it
        // refused.
        return client?.playTtsViaEngine(path) { mainScope.launch { onFinished() } } ?: false
    }

    fun stopTtsViaEngine() {
        client?.stopTtsViaEngine()
    }

    /**
     * False when there is no client.
     */
    fun sendUserTextToLLM(text: String, interruptMode: Int = 1): Boolean =
        client?.sendUserTextToLLM(text, interruptMode) == true

    fun interruptIfBotStillAudible() {
        // Interrupts only while the bot is speaking or its audio is still draining.
        if (isBotAudible()) interruptAi()
    }

    /**
     * Marks the reply interrupted in history, silences playback at once and asks the engine to
     * stop. The recovery timer brings the volume back if no stage handling cancels it first.
     */
    fun interruptAi() {
        history.interruptReply()
        client?.setBotPlaybackVolume(0)
        client?.sendInterruptCommand()
        pendingMuteRecoveryJob?.cancel()
        // Replaces any earlier timer so only one restore is pending.
        pendingMuteRecoveryJob = mainScope.launch {
            delay(INTERRUPT_RECOVERY_TIMEOUT_MS)
            // No INTERRUPTED stage arrived in time: restore playback volume.
            pendingMuteRecoveryJob = null
            client?.setBotPlaybackVolume(100)
        }
    }

    private fun restoreBotVolumeAfterInterrupt() {
        mainScope.launch {
            delay(2000L)
            Logger.w(TAG, "interrupt recovery timeout, force restore bot volume")
            client?.setBotPlaybackVolume(100)
        }
    }

    fun setPronunciationPanelOpen(open: Boolean) {
        // A repeat call with the same value does nothing.
        if (pronunciationPanelOpen == open) return
        pronunciationPanelOpen = open
        Logger.i(TAG, "pronunciation panel open=$open")
        applyMicMute(aiSpeaking)
    }

    fun setMicrophoneCaptureEnabled(enabled: Boolean) {
        // Disabling capture is recorded as a hold for local TTS playback, which mutes the mic.
        captureHoldForLocalTts = !enabled
        applyMicMute(aiSpeaking)
    }

    /**
     * Returns true when there is nothing to push: no client, no room or no task. An ALI client
     * updates its voice in place. For VOLCE, a server result of 0 gives true, while the caught
     * network and parse errors give false.
     */
    suspend fun pushConversationSetting(voice: String): Boolean {
        val c = client ?: return true
        if (c is AoqRtcClient) {
            c.updateVoice(voice)
            return true
        }
        val room = roomId ?: return true
        val task = taskId ?: return true
        val response = try {
            withContext(Dispatchers.IO) { pushConversationSettingResp(room, task) }
        } catch (e: IOException) {
            Log.e("safeApi", "IOException: ${e.message}", e)
            null
        } catch (e: HttpException) {
            Log.e("safeApi", "HttpException: code=${e.code()}, ${e.message}", e)
            null
        } catch (e: JsonSyntaxException) {
            Log.e("safeApi", "JsonSyntaxException: ${e.message}", e)
            null
        } catch (e: JsonParseException) {
            Log.e("safeApi", "JsonParseException: ${e.message}", e)
            null
        }
        return response != null && response.result == 0
    }

    // endregion

    // region --- context switch ---

    suspend fun switchContext(request: VolceUpdateBotRequest): String? {
        // Returns the new welcome text, or null when there is no client, ids are missing or the
        // switch failed.
        val c = client ?: return null
        if (c is AoqRtcClient) return switchContextAoq(c, request)
        val room = roomId ?: return null
        val task = taskId ?: return null
        // Silences the current reply before the request so old audio does not play over the
        // switch.
        beginContextSwitchMute(c)
        val response = runCatching {
            withContext(Dispatchers.IO) { updateVolceBotForSwitch(request, room, task) }
        }.getOrNull()
        val welcome = response?.data?.welcomeMessage?.takeIf { it.isNotBlank() }
        // A blank or missing welcome counts as failure and undoes the mute.
        if (welcome == null) {
            rollbackContextSwitchMute(c)
            return null
        }
        // Stored so a later reconnect or handoff builds its bot with the switched context.
        rememberSwitchedContext(request)
        dispatchContextWelcome(c, welcome)
        return welcome
    }

    private suspend fun switchContextAoq(c: AoqRtcClient, request: VolceUpdateBotRequest): String? {
        // Text turns still queued for the old context are dropped before muting.
        c.discardPendingTextTurns()
        beginContextSwitchMute(c)
        // Without a stored bot request, a minimal one with the request's mode is built.
        val base = params?.createBotRequest
            ?: VolceCreateBotRequest(mode = request.mode, roomId = "")
        // roomId is blanked for the ALI realtime request.
        val aoqRequest = base.withSwitchedContext(request).copy(roomId = "")
        val result = runCatching {
            withContext(Dispatchers.IO) { fetchAoqRealtime(aoqRequest) }
        }
        result.exceptionOrNull()?.let { Logger.e(TAG, "aoq switchContext failed: ${it.message}") }
        val config = result.getOrNull()?.config
        val welcome = config?.welcomeMessage?.takeIf { it.isNotBlank() }
        // Both a session and a non-blank welcome are needed; otherwise the mute is rolled back and
        // null returned.
        if (config?.session == null || welcome == null) {
            rollbackContextSwitchMute(c)
            return null
        }
        // The new config is applied to the live client on main before the welcome is sent.
        withContext(Dispatchers.Main) {
            applySwitchContextAoq(config, c)
        }
        rememberSwitchedContext(request)
        dispatchContextWelcome(c, welcome)
        return welcome
    }

    /**
     * Runs on main so the flag, volume, interrupt and mute change together with the stage
     * handlers.
     */
    private suspend fun beginContextSwitchMute(c: RtcClient) {
        withContext(Dispatchers.Main) {
            contextSwitchPending = true
            c.setBotPlaybackVolume(0)
            c.sendInterruptCommand()
            applyMicMute(aiSpeaking)
        }
    }

    /**
     * Undoes beginContextSwitchMute: volume back to 100 and the mute recomputed.
     */
    private suspend fun rollbackContextSwitchMute(c: RtcClient) {
        withContext(Dispatchers.Main) {
            contextSwitchPending = false
            c.setBotPlaybackVolume(100)
            applyMicMute(aiSpeaking)
        }
    }

    private suspend fun rememberSwitchedContext(request: VolceUpdateBotRequest) {
        withContext(Dispatchers.Main) {
            // Does nothing when there are no params or no bot request to update.
            val current = params ?: return@withContext
            val base = current.createBotRequest ?: return@withContext
            params = current.copy(createBotRequest = base.withSwitchedContext(request))
        }
    }

    /**
     * The new welcome is handled like an opening greeting. The mic follows the greeting rules,
     * playback stays at 0 until ANSWERING restores it, and the watchdog ends the wait if it never
     * starts.
     */
    private suspend fun dispatchContextWelcome(c: RtcClient, welcome: String) {
        withContext(Dispatchers.Main) {
            welcomeText = welcome
            emit(RealtimeUiEvent.WelcomeTextResolved(welcome))
            openingGreetingPlaying = true
            openingStartedEmitted = false
            applyMicMute(false)
            c.sendTTSCommand(welcome, 1)
            armOpeningStartWatchdog()
        }
    }

    private fun dispatchContextWelcome(
        welcome: String,
        client: RtcClient,
    ) {
        mainScope.launch {
            welcomeText = welcome
            emit(RealtimeUiEvent.WelcomeTextResolved(welcome))
            client.setBotPlaybackVolume(0)
            client.sendTTSCommand(welcome, 1)
            pendingMuteRecoveryJob?.cancel()
            pendingMuteRecoveryJob =
                mainScope.launch {
                    // Restore bot volume and mic state once the welcome has had time to play.
                    delay(2000L)
                    client.setBotPlaybackVolume(100)
                    openingGreetingPlaying = false
                    contextSwitchPending = false
                    applyMicMute(aiSpeaking)
                }
        }
    }

    // endregion

    // region --- connect ---

    internal suspend fun reconnect(
        ctx: Context,
        target: RtcProvider,
        gen: Long,
        resume: RtcResumeContext?,
    ) {
        // Each step re-checks the generation, since the call may end while this suspends.
        ensureCallAlive(gen)
        // Params vanish only when the call is gone, so this is treated as staleness.
        val createBotRequest = params?.createBotRequest ?: throw StaleCallException()
        connectWith(ctx, target, createBotRequest, resume, gen)
        // connectWith always sets a signal; a missing one means state was cleared meanwhile.
        val signal = connectSignal ?: throw IllegalStateException("no connect signal")
        // Example: an ALI connect that reports onConnected after 4 s resumes here; with none in 30
        // s, this throws "ALI connect timeout".
        withTimeoutOrNull(HANDOFF_CONNECT_TIMEOUT_MS) { signal.await() }
            ?: throw IllegalStateException("$target connect timeout")
        ensureCallAlive(gen)
    }

    internal suspend fun connectWith(
        ctx: Context,
        target: RtcProvider,
        botRequest: VolceCreateBotRequest,
        resume: RtcResumeContext?,
        gen: Long,
    ) {
        // Set before connecting so connectAoq and connectVolce skip the welcome on a resume.
        resuming = resume != null
        history.beginConnection()
        // A new signal is made before any client exists, so onConnected always completes the
        // current attempt.
        connectSignal = CompletableDeferred()
        // The gate lets callbacks check whether their client is still the current one.
        val ownershipGate = ClientGate()
        // The resume context rides in the bot request for both providers.
        val request = botRequest.copy(resumeContext = resume)
        when (target) {
            RtcProvider.VOLCE -> connectVolce(ctx, request, ownershipGate, gen)
            RtcProvider.ALI -> connectAoq(ctx, request, ownershipGate, gen)
        }
    }

    private suspend fun connectAoq(
        ctx: Context,
        botRequest: VolceCreateBotRequest,
        ownershipGate: ClientGate,
        gen: Long,
    ) {
        val tokenStarted = nowMs()
        val data = withContext(Dispatchers.IO) {
            fetchAoqRealtime(botRequest)
        }
        // The token fetch ran on IO; stop here if the call ended meanwhile.
        ensureCallAlive(gen)
        val token = data.token
        val config = data.config
        // Token, sid and token string must all be present, and config must carry a session.
        if (token == null || token.sid.isBlank() || token.token.isBlank()) error("aoq token invalid")
        if (config?.session == null) error("aoq config.session missing")
        Logger.i(TAG, "aoq realtime ok sid=${token.sid} model=${config.model} voice=${config.voice} cost=${nowMs() - tokenStarted}ms")
        // The session id serves as both room and task id for this provider.
        roomId = token.sid
        taskId = token.sid
        aoqConfig = config
        val newClient = AoqRtcClient(ctx, data, newClientListener(ownershipGate))
        // The gate owner is set before client so callbacks fired during connect already count as
        // current.
        ownershipGate.owner = newClient
        client = newClient
        bindLevelListeners(newClient)
        // Carries the camera state, direction and page pause over to the new client.
        newClient.presetVideo(cameraOn, cameraDirectionIntent, cameraPausedByPage)
        newClient.setLocalVideoView(localCameraPreview?.get())
        newClient.connect()
        // On a fresh connect a non-blank welcome is played; on a resume it is skipped.
        if (!resuming) config.welcomeMessage?.takeIf { it.isNotBlank() }?.let(::onWelcomeResolved)
    }

    private suspend fun connectVolce(
        ctx: Context,
        botRequest: VolceCreateBotRequest,
        ownershipGate: ClientGate,
        gen: Long,
    ) {
        val response = withContext(Dispatchers.IO) { AppGraph.api.createVolceToken() }
        ensureCallAlive(gen)
        Logger.i(TAG, "createVolceToken result=${response.result}")
        // Each of appId, roomId, userId and token must be non-blank before a client is built.
        val tokenData = response.data ?: error("createVolceToken: empty data")
        if (tokenData.appId.isNullOrBlank() || tokenData.roomId.isNullOrBlank() ||
            tokenData.userId.isNullOrBlank() || tokenData.token.isNullOrBlank()
        ) error("Volce token invalid: $tokenData")
        roomId = tokenData.roomId
        // Cleared so no ALI config lingers when running on VOLCE.
        aoqConfig = null
        val newClient = VolceRtcClient(ctx, tokenData.appId ?: "", tokenData, newClientListener(ownershipGate))
        ownershipGate.owner = newClient
        client = newClient
        bindLevelListeners(newClient)
        // The bot is created in the room the token was issued for.
        val requestWithRoom = botRequest.copy(roomId = tokenData.roomId ?: "")
        // connect and the bot request run inside one scope, so an error in either fails the whole
        // connect.
        coroutineScope {
            newClient.connect()
            val bot = withContext(Dispatchers.IO) { AppGraph.api.createVolceBot(requestWithRoom) }.data
                ?: error("createVolceBot: empty data")
            // The client needs the task id for commands aimed at the bot.
            taskId = bot.taskId
            newClient.setTaskId(bot.taskId)
            if (!resuming) bot.welcomeMessage?.takeIf { it.isNotBlank() }?.let(::onWelcomeResolved)
        }
        // The bot request may take a while, so staleness is checked again.
        ensureCallAlive(gen)
    }

    internal suspend fun fetchAoqRealtime(request: VolceCreateBotRequest): AoqRealtimeData {
        // One attempt: a non-zero result throws rmsg, or a generic message when rmsg is blank;
        // missing data also throws.
        suspend fun once(): Result<AoqRealtimeData> = runCatching {
            val response = AppGraph.api.createAoqRealtime(request)
            if (response.result != 0) {
                val rmsg = response.rmsg
                throw IllegalStateException(
                    if (rmsg.isBlank()) "aoq realtime result=${response.result}" else rmsg,
                )
            }
            response.data ?: throw IllegalStateException("aoq realtime empty data")
        }

        val first = once()
        // A success on the first try is returned at once.
        first.getOrNull()?.let { return it }
        val error = first.exceptionOrNull()
        val message = error?.message ?: ""
        // Only token exchange failures other than 403 get one retry.
        if (!message.contains("ali aoq realtime") || message.contains("status 403")) {
            throw error!!
        }
        Logger.e(TAG, "aoq \u6362 token \u5931\u8d25\uff0c\u91cd\u8bd5\u4e00\u6b21: " + message)
        // The second failure propagates unchanged.
        return once().getOrThrow()
    }

    private fun bindLevelListeners(c: RtcClient) {
        if (captureUserAudio) {
            c.setUserAudioFrameListener { pcm, sampleRate, channels ->
                if (!userAudioArchiveGated && client === c) {
                    RtcUserAudioArchiver.onFrame(pcm, sampleRate, channels, SystemClock.uptimeMillis())
                }
            }
        } else {
            c.setUserAudioFrameListener(null)
        }
        c.setUserAudioLevelListener { level ->
            userAudioLevelListener?.invoke(if (micMutedEffective) 0f else level)
        }
        c.setAiAudioLevelListener { level ->
            botAudioLevel = level
            botAudioLevelAtMs = SystemClock.uptimeMillis()
            aiAudioLevelListener?.invoke(level)
        }
    }

    // endregion

    // region --- handoff ---

    /** A failed connect attempt during a handoff is logged; EngineHandoff goes on to the fallback. */
    @JvmStatic
    fun handoffFailed(provider: RtcProvider, error: Throwable) {
        Logger.e(TAG, "handoff to $provider failed: ${error.message}")
    }

    /**
     * Moves the call to the engine that fits the hold mode, or rebuilds the same one during
     * recovery. It returns Switched, Restored with the old hold mode, Busy, or Disconnected.
     */
    suspend fun switchSpeakingMode(hold: Boolean): ModeSwitchResult {
        if (switching) return ModeSwitchResult.Busy
        if (params == null) return ModeSwitchResult.Disconnected
        val context = appContext ?: return ModeSwitchResult.Disconnected
        val gen = callGeneration
        val prefEnabled = NewCallPrefs.isEnabled()
        // The preference read may suspend, so the generation and the switching flag are checked
        // again afterward.
        if (gen != callGeneration) return ModeSwitchResult.Disconnected
        if (switching) return ModeSwitchResult.Busy
        val target = RtcProvider.resolve(prefEnabled, hold)
        val previousHold = holdToTalkActive
        // Only ALI supports the camera, so it is dropped before moving to another engine.
        if (cameraOn && target != RtcProvider.ALI) dropCamera()
        // Same engine and still connected: only the hold semantics change.
        if (target == provider && !awaitingRecovery && client != null) {
            setHoldToTalkActive(hold)
            return ModeSwitchResult.Switched
        }
        switching = true
        // Told to the UI before teardown so it can show reconnecting.
        emit(RealtimeUiEvent.ConnectionLost)
        prepareForReconnect()
        // Resume history is taken after the reply is marked interrupted and before the client goes
        // away.
        val resume = history.build()
        internalDisconnect(suppressToast = true)
        Logger.i(TAG, "handoff $provider -> $target hold=$hold resume=${resume.messages.size}")
        // Fallback is the engine the old hold mode resolved to, used if the target fails.
        val fallback = RtcProvider.resolve(prefEnabled, previousHold)
        // The handoff gets a connect function, a disconnect function, a liveness check on the
        // captured generation, and a failure logger.
        val handoff = EngineHandoff(
            { p -> reconnect(context, p, gen, resume) },
            { internalDisconnect(true) },
            { gen == callGeneration },
            ::handoffFailed,
        )
        return when (val outcome = handoff.run(target, fallback)) {
            is EngineHandoff.Outcome.Switched -> {
                completeHandoff(target, hold)
                ModeSwitchResult.Switched
            }
            is EngineHandoff.Outcome.Restored -> {
                // The fallback connected, so the previous hold mode is kept.
                completeHandoff(fallback, previousHold)
                ModeSwitchResult.Restored(previousHold)
            }
            EngineHandoff.Outcome.Failed -> {
                // Neither engine connected. The call stays up waiting for recoverConnection, and
                // the old hold mode is restored.
                switching = false
                awaitingRecovery = true
                holdToTalkActive = previousHold
                emit(RealtimeUiEvent.RecoveryNeeded(CallIssue.CONNECTION_FAILED))
                ModeSwitchResult.Disconnected
            }
            EngineHandoff.Outcome.Aborted -> {
                // The generation changed during the handoff, so the call was ended or restarted
                // and nothing more is done.
                Logger.i(TAG, "handoff aborted: call ended")
                ModeSwitchResult.Disconnected
            }
        }
    }

    /**
     * Commits the new engine and clears recovery counters and the issue dedup, so a new issue
     * shows at once.
     */
    private fun completeHandoff(target: RtcProvider, hold: Boolean) {
        provider = target
        switching = false
        awaitingRecovery = false
        autoRecoveryAttempts = 0
        lastIssue = null
        holdToTalkActive = hold
        // The opening is not replayed after a handoff. pendingOpeningFinishOnResume closes any
        // opening left pending by prepareForReconnect; one still held back comes when released.
        if (!deferOpening) openingCompleted = true
        // Passes aiTalking as false, since prepareForReconnect already cleared the bot's speaking
        // state.
        applyMicMute(false)
        emit(RealtimeUiEvent.Reconnected)
        // Any UI still showing a bot reply in progress is reset.
        emit(RealtimeUiEvent.BotInterrupted)
        if (pendingOpeningFinishOnResume) {
            pendingOpeningFinishOnResume = false
            emit(RealtimeUiEvent.OpeningGreetingCompleted)
        }
        val cameraAvailable = isCameraAvailable()
        // The camera is dropped if the new client cannot carry video, and the UI learns whether it
        // can.
        if (!cameraAvailable) dropCamera()
        emit(RealtimeUiEvent.CameraAvailabilityChanged(cameraAvailable))
    }

    /**
     * Clears every bot-speaking, thinking, drain and greeting flag and timer, so the new client
     * starts with an idle bot.
     */
    private fun prepareForReconnect() {
        // An opening cut off by the reconnect is finished once the new connection is up. One still
        // held back (deferOpening) survives the handoff and is said when releaseOpening comes.
        if (OpeningRules.needsOpeningFinishOnResume(openingGreetingPlaying, openingStartedEmitted, openingCompleted)) {
            pendingOpeningFinishOnResume = true
        }
        history.interruptReply()
        aiSpeaking = false
        aiThinking = false
        thinkingMuteJob?.cancel()
        thinkingMuteJob = null
        botDrainJob?.cancel()
        botDrainJob = null
        botAudioDraining = false
        pendingMuteRecoveryJob?.cancel()
        pendingMuteRecoveryJob = null
        openingStartWatchdog?.cancel()
        openingStartWatchdog = null
        openingGreetingPlaying = false
        contextSwitchPending = false
    }

    /**
     * Ignored while a handoff or recovery is already running or there is no client. Example with a
     * limit of 1: the first fatal starts recovery on its own; a second one before completeHandoff
     * resets the count disconnects and asks the UI.
     */
    internal fun handleFatal(issue: CallIssue) {
        if (switching || awaitingRecovery || client == null) {
            Logger.d(TAG, "ignore fatal while recovering: $issue")
            return
        }
        Logger.e(TAG, "connection unrecoverable($issue), rebuilding")
        // Set before recovery so recoverConnection skips the same-engine shortcut.
        awaitingRecovery = true
        prepareForReconnect()
        emit(RealtimeUiEvent.BotInterrupted)
        emit(RealtimeUiEvent.ConnectionLost)
        if (autoRecoveryAttempts >= MAX_AUTO_RECOVERY_ATTEMPTS) {
            internalDisconnect(suppressToast = true)
            emit(RealtimeUiEvent.RecoveryNeeded(issue))
            return
        }
        autoRecoveryAttempts += 1
        mainScope.launch { recoverConnection() }
    }

    private fun handleFatal() {
        mainScope.launch {
            val recovered = switchSpeakingMode(holdToTalkActive)
            Logger.i(TAG, "auto recovery result=$recovered")
        }
    }

    /**
     * During a handoff this only fails the connect await and tears down the client, leaving the
     * outcome to EngineHandoff. Otherwise the call ends as Failed.
     */
    internal fun failConnect(logMsg: String, t: Throwable?) {
        Logger.e(TAG, logMsg, t)
        aiSpeaking = false
        // Uses the given error, or builds one from the log message when t is null.
        connectSignal?.completeExceptionally(t ?: IllegalStateException(logMsg))
        if (switching) {
            internalDisconnect(suppressToast = true)
            return
        }
        lastEndWasError = true
        // The generation bump stops in-flight connect steps from acting on a failed call.
        callGeneration += 1
        openingStartWatchdog?.cancel()
        thinkingMuteJob?.cancel()
        if (t != null) emit(RealtimeUiEvent.ClientError(t))
        // Failed is terminal, so advancePhase applies it from any phase.
        advancePhase(CallPhase.Failed(t?.message ?: logMsg, t))
        internalDisconnect(suppressToast = true)
    }

    internal fun onConnected() {
        suppressNextDisconnectToast = false
        // Only the first connect sets the time, so duration spans handoffs.
        if (connectedAtMs == 0L) connectedAtMs = nowMs()
        client?.refreshOutputRouteAndGain()
        // A held-back opening keeps capture muted no matter what the other flags say.
        if (deferOpening) setMicMuted(mute = true) else applyMicMute(aiSpeaking)
        advancePhase(CallPhase.Connected)
        // Wakes reconnect's await for this attempt.
        connectSignal?.complete(Unit)
        // During a handoff, completeHandoff sends camera availability instead.
        if (!switching) emit(RealtimeUiEvent.CameraAvailabilityChanged(isCameraAvailable()))
    }

    internal fun onDisconnected() {
        // A disconnect during a handoff fails the pending connect instead of ending the call.
        if (switching) {
            connectSignal?.completeExceptionally(IllegalStateException("disconnected during handoff"))
            return
        }
        callGeneration += 1
        RtcUserAudioArchiver.onCallEnded()
        aiSpeaking = false
        aiThinking = false
        thinkingMuteJob?.cancel()
        openingStartWatchdog?.cancel()
        cameraOn = false
        cameraPreviewReady = false
        togglingCamera = false
        setMicMuted(false, false)
        // Example: a user end sets suppressNextDisconnectToast, so lastEndWasError is false; a
        // drop after connecting with no flag gives true and Ended; a drop before any connect gives
        // Failed.
        val wasConnected = connectedAtMs > 0
        val expectedEnd = suppressNextDisconnectToast
        suppressNextDisconnectToast = false
        client = null
        lastEndWasError = wasConnected && !expectedEnd
        advancePhase(
            if (wasConnected) CallPhase.Ended else CallPhase.Failed("disconnected before connect", null),
        )
    }

    // endregion

    // region --- client callbacks ---

    internal fun isCurrent(gate: ClientGate): Boolean {
        val current = client === gate.owner
        if (!current) Logger.d(TAG, "stale client callback ignored")
        return current
    }

    private fun newClientListener(ownershipGate: ClientGate) = RealtimeCallSessionNewClientListener1(ownershipGate)

    /** A recognised user turn, once screened: a fully masked one is blocked instead of shown. */
    internal fun handleUserTranscript(text: String, itemId: String, sanitized: String) {
        if (text.isNotBlank() && ContentModeration.default.isFullyMasked(sanitized)) {
            emit(RealtimeUiEvent.ContentBlocked)
            return
        }
        addUserTranscript(itemId, sanitized)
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
                if (isCurrent(gate)) {
                    addUserTranscript(itemId, sanitized)
                }
            }
        }
    }

    /**
     * Stage handler for the bot: LISTENING ends thinking, THINKING mutes with a timer, ANSWERING
     * marks speaking and starts the greeting, and finish or interrupt run the opening rules and
     * drain the mic.
     */
    internal fun handleBotStage(stage: BotStage) {
        Logger.d(TAG, "bot stage=$stage")
        when (stage) {
            BotStage.LISTENING -> {
                // Only recomputes the mute when a THINKING mute was in force.
                if (aiThinking) {
                    clearThinkingMute()
                    applyMicMute(aiSpeaking)
                }
                emit(RealtimeUiEvent.BotListening)
            }
            BotStage.THINKING -> {
                aiThinking = true
                // Mutes while the bot thinks; armThinkingMuteRelease caps this at 8 seconds.
                applyMicMute(aiSpeaking)
                armThinkingMuteRelease()
                emit(RealtimeUiEvent.BotThinking)
            }
            BotStage.ANSWERING -> {
                clearThinkingMute()
                aiSpeaking = true
                // The greeting has begun, so the start watchdog and the context switch wait are no
                // longer needed.
                if (openingGreetingPlaying && !openingStartedEmitted) {
                    openingStartWatchdog?.cancel()
                    openingStartWatchdog = null
                    contextSwitchPending = false
                }
                // A new answer stops any drain still running from the last reply.
                botDrainJob?.cancel()
                botDrainJob = null
                botAudioDraining = false
                applyMicMute(true)
                // Playback is live again, so the interrupt restore timer is cancelled and volume
                // set to 100.
                pendingMuteRecoveryJob?.cancel()
                client?.setBotPlaybackVolume(100)
                if (openingGreetingPlaying && !openingStartedEmitted) {
                    openingStartedEmitted = true
                    emit(RealtimeUiEvent.OpeningGreetingStarted)
                }
                emit(RealtimeUiEvent.BotAnswering)
                advancePhase(CallPhase.InCall)
            }
            BotStage.ANSWER_FINISH, BotStage.INTERRUPTED -> {
                aiSpeaking = false
                clearThinkingMute()
                // History records a finished reply and an interrupted one differently.
                if (stage == BotStage.ANSWER_FINISH) history.finishReplyPlayback() else history.interruptReply()
                when (OpeningRules.onBotTerminal(openingGreetingPlaying, openingStartedEmitted, contextSwitchPending)) {
                    // A terminal stage that does not end the greeting wait, such as the
                    // interrupted reply during a context switch, only forwards the event.
                    OpeningRules.TerminalAction.KEEP_WAITING -> {
                        emit(
                            if (stage == BotStage.INTERRUPTED) RealtimeUiEvent.BotInterrupted
                            else RealtimeUiEvent.BotAnswerFinished,
                        )
                        return
                    }
                    OpeningRules.TerminalAction.OPENING_ABORTED -> {
                        Logger.w(TAG, "opening ended before it started ($stage), release mic")
                        openingStartWatchdog?.cancel()
                        openingStartWatchdog = null
                    }
                    OpeningRules.TerminalAction.NORMAL -> Unit
                }
                pendingMuteRecoveryJob?.cancel()
                client?.setBotPlaybackVolume(100)
                // A greeting that reached a terminal stage marks the opening done and sends
                // OpeningGreetingCompleted after the answer event.
                val wasOpening = openingGreetingPlaying
                if (wasOpening) {
                    openingGreetingPlaying = false
                    openingCompleted = true
                }
                // The mic stays muted until the bot's playback level has gone quiet.
                unmuteAfterBotDrain()
                emit(
                    if (stage == BotStage.INTERRUPTED) RealtimeUiEvent.BotInterrupted
                    else RealtimeUiEvent.BotAnswerFinished,
                )
                if (wasOpening) emit(RealtimeUiEvent.OpeningGreetingCompleted)
            }
        }
    }

    private fun clearThinkingMute() {
        aiThinking = false
        thinkingMuteJob?.cancel()
        thinkingMuteJob = null
    }

    private fun armThinkingMuteRelease() {
        thinkingMuteJob?.cancel()
        // Replaces any earlier timer; after 8 seconds thinking is cleared and the mute recomputed.
        thinkingMuteJob = mainScope.launch {
            delay(THINKING_MUTE_MAX_MS)
            aiThinking = false
            thinkingMuteJob = null
            applyMicMute(aiSpeaking)
        }
    }

    private fun armOpeningStartWatchdog() {
        openingStartWatchdog?.cancel()
        // After 10 seconds, a greeting still not started is treated as complete and the mic
        // released; a greeting that already started is left alone.
        openingStartWatchdog = mainScope.launch {
            delay(OPENING_START_TIMEOUT_MS)
            if (openingGreetingPlaying && !openingStartedEmitted) {
                Logger.w(TAG, "opening did not start in time, release mic")
                openingStartWatchdog = null
                openingGreetingPlaying = false
                openingCompleted = true
                contextSwitchPending = false
                applyMicMute(aiSpeaking)
                emit(RealtimeUiEvent.OpeningGreetingCompleted)
            }
        }
    }

    /** Keeps the mic muted until the bot's playback level has gone quiet. */
    private fun unmuteAfterBotDrain() {
        // Mutes at once and polls the level every 60 ms. Example: readings of 0.3, 0.01 and 0.01
        // reset then count two quiet samples, so the mic reopens after about 180 ms; loud playback
        // ends the wait at 1200 ms anyway.
        botDrainJob?.cancel()
        botAudioDraining = true
        setMicMuted(mute = true)
        botDrainJob = mainScope.launch {
            val started = SystemClock.uptimeMillis()
            var quietSamples = 0
            while (SystemClock.uptimeMillis() - started < BOT_DRAIN_MAX_MS) {
                delay(BOT_DRAIN_POLL_MS)
                val stale = SystemClock.uptimeMillis() - botAudioLevelAtMs > BOT_LEVEL_STALE_MS
                if (stale || botAudioLevel < BOT_QUIET_LEVEL) {
                    if (++quietSamples >= BOT_QUIET_SAMPLES) break
                } else {
                    quietSamples = 0
                }
            }
            botAudioDraining = false
            botDrainJob = null
            applyMicMute(aiSpeaking)
        }
    }

    internal fun onWelcomeResolved(welcome: String) {
        // Posted to the main looper, so it runs after the connect code that called it has
        // returned.
        mainHandler.post {
            welcomeText = welcome
            emit(RealtimeUiEvent.WelcomeTextResolved(welcome))
            // While the opening is held back, the text is only stored; releaseOpening sends it.
            if (deferOpening) {
                pendingWelcomeText = welcome
                return@post
            }
            sendWelcomeViaRtc(welcome)
        }
    }

    private fun sendWelcomeViaRtc(text: String) {
        openingGreetingPlaying = true
        openingStartedEmitted = false
        // Passes aiTalking as false right before the TTS command, so the greeting rules alone
        // decide the mute.
        applyMicMute(false)
        client?.sendTTSCommand(text, 1)
        // Only moves forward, so a greeting sent mid-call does not lower the phase.
        advancePhase(CallPhase.BringingUp)
        armOpeningStartWatchdog()
    }

    // endregion

    // region --- helpers ---

    internal fun nowMs(): Long = System.currentTimeMillis()

    /**
     * Every suspending step in the connect path calls this to stop when the call has changed.
     */
    private fun ensureCallAlive(generation: Long) {
        if (generation != callGeneration) throw StaleCallException()
    }

    /**
     * Clears per-call state but keeps callGeneration, provider, params, client and appContext;
     * start sets those itself.
     */
    private fun resetState() {
        deferOpening = false; openingGreetingPlaying = false; openingStartedEmitted = false
        pendingWelcomeText = null; welcomeText = null
        aiSpeaking = false; openingCompleted = false; transcripts.clear(); history.clear()
        connectedAtMs = 0L; micEnabled = true; captureHoldForLocalTts = false; holdToTalkActive = false
        settingsSheetOpen = false
        keyboardInputActive = false
        pronunciationPanelOpen = false
        micMutedEffective = false; userAudioArchiveGated = false; pendingVoiceTranscriptGate.reset()
        holdSeq = 0
        suppressNextDisconnectToast = false; lastEndWasError = false
        roomId = null; taskId = null; aoqConfig = null
        pendingMuteRecoveryJob?.cancel(); pendingMuteRecoveryJob = null
        botDrainJob?.cancel(); botDrainJob = null; botAudioDraining = false
        botAudioLevel = 0f; botAudioLevelAtMs = 0L
        connectSignal = null; switching = false; awaitingRecovery = false; autoRecoveryAttempts = 0; resuming = false
        lastIssue = null
        cameraOn = false
        cameraPreviewReady = false
        cameraDirectionIntent = CameraDirection.BACK
        localCameraPreview = null
        togglingCamera = false
        cameraPausedByPage = false
        pendingOpeningFinishOnResume = false; contextSwitchPending = false
        openingStartWatchdog?.cancel(); openingStartWatchdog = null
        aiThinking = false; thinkingMuteJob?.cancel(); thinkingMuteJob = null
    }

    /** Single mic-mute chokepoint; closing the archive gate notifies the archiver once. */
    private fun setMicMuted(mute: Boolean, archiveGated: Boolean = mute) {
        // Stored first so level callbacks read the new value before the client changes capture.
        micMutedEffective = mute
        client?.setCaptureMuted(mute)
        val previouslyGated = userAudioArchiveGated
        userAudioArchiveGated = archiveGated
        // Only the closing edge notifies the archiver. Example: ungated to gated calls
        // onGateClosed once, and a second gated call does not.
        if (archiveGated && !previouslyGated) RtcUserAudioArchiver.onGateClosed()
    }

    // endregion

    class ClientGate { @Volatile var owner: RtcClient? = null }

    /**
     * Result of a speaking mode switch; Restored carries the hold mode that was kept after falling
     * back.
     */
    sealed interface ModeSwitchResult {
        data object Switched : ModeSwitchResult
        data object Busy : ModeSwitchResult
        data object Disconnected : ModeSwitchResult
        data class Restored(val hold: Boolean) : ModeSwitchResult
    }

    /**
     * Thrown when a captured generation no longer matches; start and handoffs treat it as a quiet
     * stop, not an error.
     */
    class StaleCallException : IllegalStateException("call ended during connect")
}
