/*
 * Runs the screen side of an avatar voice call: it attaches to a call already running in
 * RealtimeCallSession and turns the session's events, phases and snapshots into StateFlows for
 * speech state, the speech bubble, the chat list, the reply prompt, connection and camera UI, plus
 * one-shot events on a channel. The call order is start, then checkGuideAndBind, then
 * bindOngoingCall; the connected setup that starts the trial countdown and the release of the
 * opening greeting both wait until any guide is completed. The chat log, the topic transcript, the
 * welcome and context-switch flags and the end-call guard are shared by the event handlers and by
 * the task, topic, replay and end-call methods. At the end, the call is settled either as a free
 * chat or as a role play, and the summary work is handed to suspend helpers that call back into
 * this VM.
 */
package com.lorrizo.voca.module.avatar.call

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import app.avatar.call.AvatarCallLaunchArgs
import app.avatar.call.BubbleState
import app.avatar.call.CallState
import app.avatar.call.ChatTranscript
import app.avatar.call.EmptyCallHandler
import app.avatar.call.LowBalanceWarning
import app.avatar.call.OverlayState
import app.avatar.call.RolePlayTopicSource
import app.avatar.call.PrepareSummary
import app.avatar.call.ShowToast
import app.avatar.call.TaskChatItem
import app.avatar.call.TaskType
import app.avatar.call.TranscriptEntry2
import app.avatar.call.UiState
import app.avatar.AvatarRepositoryProvider
import app.avatar.call.AiShowingState
import app.avatar.call.StreakInfoFetcher
import app.avatar.call.UserShowing
import app.avatar.call.VisibleText
import app.avatar.call.freeChatSettle
import app.avatar.call.initRepositoryAndCollect
import app.avatar.call.reportCallCompletion
import app.avatar.call.checkGuideAndBind
import com.android.appfw.sample.SimpleBaseVM
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.request.data.AvatarSessionFinishData
import com.lorrizo.request.data.ChatTimeUpdateData
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.VolceAvatarTask
import com.lorrizo.request.data.VolceUpdateBotRequest
import com.lorrizo.request.data.VolceWorkData
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.avatar.AvatarStyle
import com.lorrizo.voca.model.avatar.AvatarStyleData
import com.lorrizo.voca.model.custom.CustomCallRules
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.ContentModeration
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.model.realtime.CallConnectionUi
import com.lorrizo.voca.model.realtime.CallIssue
import com.lorrizo.voca.model.realtime.CallPhase
import com.lorrizo.voca.model.realtime.CameraUi
import com.lorrizo.voca.model.realtime.RealtimeCallObserver
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.realtime.RealtimeUiEvent
import com.lorrizo.voca.model.realtime.SessionSnapshot
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.ChatRole
import com.lorrizo.voca.model.vo.RecordContracts
import com.lorrizo.voca.model.vo.RecordFeedbackTip
import com.lorrizo.voca.model.vo.RecordOverview
import com.lorrizo.voca.model.vo.RecordSubtitle
import com.lorrizo.voca.model.vo.RecordThirdStat
import com.lorrizo.voca.model.vo.TopicMode
import java.util.Calendar
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import pausing.PauseReason
import app.push.core.PushMessageUtil.Companion.joinText
import app.push.core.PushMessageUtil.Companion.needsSpaceBetween
import tokens.ChatTokenizer
import trial.PreflightResult
import app.avatar.call.TrialCountdownController
import app.avatar.call.TrialExpired

/**
 * Session callbacks arrive in three ways: onEvent for RealtimeUiEvent values, onPhase for
 * CallPhase values collected by observeSessionPhase, and onSnapshot for replayed state. Every
 * handler writes into the private or internal mutable flows below, and the screen reads them
 * through the read-only views.
 */
class AvatarCallVM(application: Application) : SimpleBaseVM(application), RealtimeCallObserver {

    // ========== Dependencies ==========

    internal val repository = AvatarRepositoryProvider.getStyleRepository(application)
    /**
     * The stats repository comes from the provider; taskCount, fire and tasks are re-exposed as
     * they stand. start refreshes it and touches today's fire once per VM.
     */
    private val stats = AvatarRepositoryProvider.getStatsRepository()
    val taskCount = stats.taskCount
    val fire = stats.fire
    val tasks = stats.tasks

    // ========== UI State ==========

    @JvmField
    internal val _uiState = MutableStateFlow(
        UiState(false, AvatarStyle(), AvatarStyleData(emptyList(), emptyList())),
    )
    /**
     * _uiState is internal rather than private, so code in the same module can write it. It starts
     * with false, a default AvatarStyle and two empty lists.
     */
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val _userAudioLevel = MutableStateFlow(0f)
    /**
     * onUserAudioLevelUpdate copies each level from the session's user audio listener into this
     * flow unchanged.
     */
    val userAudioLevel: StateFlow<Float> = _userAudioLevel.asStateFlow()

    private val _openingEverCompleted = MutableStateFlow(false)
    /**
     * Set to true by exitWelcomePhase the first time a welcome phase actually ends; this class
     * never sets it back to false.
     */
    val openingEverCompleted: StateFlow<Boolean> = _openingEverCompleted.asStateFlow()

    private val _timeLeftText = MutableStateFlow<String?>(null)
    /**
     * Null hides the label. updateTimeLeftText writes null whenever the controller reports the
     * text as not visible, so text shows only while visible is true.
     */
    val timeLeftText: StateFlow<String?> = _timeLeftText.asStateFlow()

    internal val _speechState = MutableStateFlow(CallState.IDLE)
    /**
     * BotListening, BotAnswerFinished and BotInterrupted move this to USER_SPEAKING. BotThinking
     * and interruptAi move it to THINKING, and BotAnswering moves it to AI_SPEAKING. Ending,
     * failure and connection loss move it to IDLE, and the watchdog can drop AI_SPEAKING back to
     * USER_SPEAKING.
     */
    val speechState: StateFlow<CallState> = _speechState.asStateFlow()

    @Volatile
    private var inWelcomePhase = false
    private val _interruptAllowed = MutableStateFlow(true)
    /**
     * False for the whole welcome phase. It gates both interruptAi and promptEnabled.
     */
    val interruptAllowed: StateFlow<Boolean> = _interruptAllowed.asStateFlow()

    private val _bubble = MutableStateFlow<BubbleState>(BubbleState.Hidden)
    /**
     * Shows one speaker at a time. AiShowingState collects the sentences of the current AI
     * response in aiBubbleBuffer, UserShowing replaces it, and Hidden also empties the buffer.
     */
    val bubble: StateFlow<BubbleState> = _bubble.asStateFlow()

    /**
     * chatLog is the mutable source of truth; _chatMessages only ever receives snapshots of it,
     * and only through publishChat.
     */
    private val chatLog = ChatTranscript()
    private val _chatMessages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val chatMessages: StateFlow<List<ChatMessage>> = _chatMessages.asStateFlow()

    internal val _subtitleMode = MutableStateFlow("list")
    /**
     * Starts as "list". setSubtitleMode stores any string as given, without checking it.
     */
    val subtitleMode: StateFlow<String> = _subtitleMode.asStateFlow()

    @Volatile
    private var chatFrozen = false

    // Attaches tokens to a message only while its text is still the one that was tokenized.
    private val tokenizer = ChatTokenizer(viewModelScope) { id, text, tokens -> onTokenizerResult(this, id, text, tokens) }

    /**
     * Id of the message whose audio replay was requested. replayTalking is true only while that
     * same message is flagged isPlayingAudio, so it reads false during the loading stage.
     */
    private val _replayingMessageId = MutableStateFlow<String?>(null)
    val replayTalking: StateFlow<Boolean> = combine(_replayingMessageId, _chatMessages) { id, messages ->
        id != null && messages.any { it.id == id && it.isPlayingAudio }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    internal val _needsGuide = MutableStateFlow(false)
    /**
     * Cleared by onGuideCompleted together with waitingForGuide.
     */
    val needsGuide: StateFlow<Boolean> = _needsGuide.asStateFlow()

    /**
     * The buffer of 4 lets tryEmit from onEvent succeed without a collector suspended. Once 4
     * signals are left unconsumed, tryEmit returns false and the signal is dropped.
     */
    private val _holdInjectFailed = MutableSharedFlow<Unit>(extraBufferCapacity = 4)
    val holdInjectFailed: SharedFlow<Unit> = _holdInjectFailed.asSharedFlow()

    internal val _promptUiState = MutableStateFlow<OverlayState>(OverlayState.Hidden)
    /**
     * Cycles between Hidden, Loading and VisibleText; onPromptClick and dismissPrompt are the only
     * writers in this class.
     */
    val promptUiState: StateFlow<OverlayState> = _promptUiState.asStateFlow()

    /**
     * True only when the AI is not speaking, interrupts are allowed and at least one AI message
     * has been published. For example, during a welcome greeting whose text is already in the
     * chat, allowed is false, so the prompt stays disabled.
     */
    val promptEnabled: StateFlow<Boolean> =
        combine(_speechState, _interruptAllowed, _chatMessages) { state, allowed, messages ->
            state != CallState.AI_SPEAKING && allowed && messages.any { it.role == ChatRole.AI }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * Holds the fetch in flight, so that dismissPrompt and a newer click can cancel it.
     */
    private var promptJob: Job? = null

    // Last AI text and the prompt fetched for it.
    internal var promptCache: Pair<String, String>? = null

    // ========== Realtime session observation ==========

    private val aiBubbleBuffer = StringBuilder()
    /**
     * Set to the current wall-clock milliseconds as a string whenever a new AI bubble starts.
     * Consecutive responses therefore carry different ids unless they start within the same
     * millisecond.
     */
    private var aiBubbleResponseId: String = ""
    /**
     * Because the channel is unlimited, trySend succeeds while it is open. receiveAsFlow hands
     * each event to a single collector, once.
     */
    internal val _events = Channel<Any>(Channel.UNLIMITED)
    val events: Flow<Any> = _events.receiveAsFlow()

    private val _connectionUi = MutableStateFlow<CallConnectionUi>(CallConnectionUi.Normal)
    /**
     * Reduced from ConnectionLost, Reconnected and RecoveryNeeded events, and set directly by
     * onRecoveryRetry and onRecoveryFinished.
     */
    val connectionUi: StateFlow<CallConnectionUi> = _connectionUi.asStateFlow()

    private val _cameraUi = MutableStateFlow(CameraUi())
    /**
     * Replaced wholesale by onSnapshot and reduced by the camera events in onEvent.
     */
    val cameraUi: StateFlow<CameraUi> = _cameraUi.asStateFlow()

    /**
     * While true, doConnectedSetup and the release of the opening greeting are held back until
     * onGuideCompleted runs.
     */
    internal var waitingForGuide = false
    /**
     * Records that the session connected while the guide was showing, so onGuideCompleted can run
     * the deferred countdown start.
     */
    private var connectedWhileGuide = false
    /**
     * Uptime in milliseconds of the first connected setup; getCallDurationSec measures from it.
     * Null means the call never got that far, and emitEndCallOnce then skips role-play settlement.
     */
    private var connectedAtMs: Long? = null
    /**
     * One-shot guard shared by endCallByButton, endRolePlayCallFromCallStart and emitEndCallOnce,
     * so the summary or empty-call handling runs at most once. Only bindOngoingCall resets it.
     */
    private var endCallDispatched = false
    /**
     * Makes doConnectedSetup run once per bind, even though both Connected and InCall phases, and
     * maybeRunConnectedSetup, call it.
     */
    private var connectedSetupDone = false

    override fun onCreate() {
    }

    // Re-attaches this VM to a call that is already running in RealtimeCallSession.
    fun bindOngoingCall(args: AvatarCallLaunchArgs) {
        // Both one-shot flags are reset, so a rebind can run the connected setup and dispatch an
        // end again.
        endCallDispatched = false
        connectedSetupDone = false
        // Bot audio above the threshold extends the watchdog while the AI is speaking.
        RealtimeCallSession.aiAudioLevelListener = { level -> onAiAudioLevelUpdate(this, level) }
        RealtimeCallSession.userAudioLevelListener = { level -> onUserAudioLevelUpdate(this, level) }
        // The listeners are installed before attach so early audio levels are not lost; after that
        // comes the phase collector. maybeRunConnectedSetup then covers a session that connected
        // before this VM bound, and the flag makes a later call from onPhase a no-op.
        RealtimeCallSession.attach(this)
        observeSessionPhase()
        maybeRunConnectedSetup()
        // With no guide pending the greeting is released at once; otherwise onGuideCompleted
        // releases it, possibly after waiting for the model.
        if (!waitingForGuide) RealtimeCallSession.releaseOpening()
    }

    // ========== AI speaking watchdog ==========

    private var aiSpeakingWatchdogJob: Job? = null

    /**
     * Each call restarts a 1500 ms timer while the state is AI_SPEAKING. BotAnswering, each
     * BotTranscript during speech and AI audio above 0.02 all refresh it. For example, a
     * transcript at t=0 and audible audio at t=1000 push the fallback to t=2500.
     */
    private fun refreshAiSpeakingWatchdog() {
        aiSpeakingWatchdogJob?.cancel()
        // In any other state the old timer is cancelled and none replaces it.
        if (_speechState.value != CallState.AI_SPEAKING) {
            aiSpeakingWatchdogJob = null
            return
        }
        aiSpeakingWatchdogJob = viewModelScope.launch {
            delay(AI_SPEAKING_WATCHDOG_MS)
            // The state is checked again because it may have changed during the delay; only a
            // stale AI_SPEAKING is forced to USER_SPEAKING.
            if (_speechState.value == CallState.AI_SPEAKING) {
                _speechState.value = CallState.USER_SPEAKING
            }
        }
    }

    // ========== Start ==========

    private var args: AvatarCallLaunchArgs? = null

    fun start(args: AvatarCallLaunchArgs) {
        if (this.args != null) return // already started
        // Storing args first makes any later start call return early, so the collectors and the
        // bind run once per VM.
        this.args = args
        viewModelScope.launch { initRepositoryAndCollect() }
        // Stats are refreshed and today's fire is touched before the bind, independent of whether
        // the call is allowed to bind.
        stats.refresh()
        stats.touchFireForToday()
        // The launcher has started the session already: the guide flag and the quota preflight
        // decide whether this screen binds to it.
        viewModelScope.launch { checkGuideAndBind(this@AvatarCallVM, args) }
    }

    // ========== Task chat ==========

    private val _activeChat = MutableStateFlow<TaskChatItem?>(null)
    /**
     * Null means free chat. startTaskChat and startTopicChat set it, and exitTaskChat clears it.
     */
    val activeChat: StateFlow<TaskChatItem?> = _activeChat.asStateFlow()

    /**
     * Entries appear in order of first sighting. transcriptIndex maps an itemId to its position,
     * and both are cleared together, so every stored index stays inside transcriptList.
     */
    private val transcriptList = ArrayList<TranscriptEntry2>()
    private val transcriptIndex = HashMap<String, Int>()

    internal val _topicProgress = MutableStateFlow(0f)
    /**
     * Runs from 0 to 1 over TOPIC_DEFAULT_REQUIRE_SEC, and sits at 1 for a topic that is already
     * completed.
     */
    val topicProgress: StateFlow<Float> = _topicProgress.asStateFlow()

    private var topicTimerJob: Job? = null
    private var topicStartedAtMs: Long? = null
    /**
     * True only after an uncompleted topic has been started. Unless always-capture is on,
     * upsertTranscript records nothing while this is false.
     */
    private var topicChatEverStarted = false

    // ========== Timer ==========
    //
    // Trial countdown lives in [trialController]. The controller owns the tick/engage/suspend
    // state machine; the VM bridges UI mute, user toasts and trial termination through callbacks.
    // This block only handles the lifecycle gate ([startCountdown]).

    private var alwaysCaptureTranscript = false

    /**
     * Lazy: built the first time createTrialController reads it.
     */
    private val quotaRepo: QuotaRepository by lazy { createQuotaRepository(this) }

    /**
     * Lazy: built the first time the countdown, a pause, a resume or an end path touches it, using
     * viewModelScope and quotaRepo.
     */
    private val trialController: TrialCountdownController by lazy { createTrialController(this) }

    private var phaseJob: Job? = null
    /**
     * Item id of the latest BotTranscript. requestTokensForCurrentAi consumes it once when the
     * answer finishes or is interrupted.
     */
    private var currentAiItemId: String? = null
    /**
     * Set by setRolePlayTopicSource. A non-null value lets the end paths settle the call as role
     * play instead of closing it empty.
     */
    private var rolePlayTopicSource: RolePlayTopicSource? = null

    // True while the first answer after a welcome greeting is still pending; cleared on BotAnswering.
    @Volatile
    internal var awaitingWelcomeAnswering = false
    /**
     * Set once by onAvatarModelReady and reset by emitEndCallOnce; it decides whether
     * onGuideCompleted releases the greeting at once or after the timeout.
     */
    private var live2dReady = false
    /**
     * Fallback timer that releases the greeting after WELCOME_LIVE2D_TIMEOUT_MS if the model is
     * not ready by then.
     */
    private var welcomeReleaseJob: Job? = null

    /**
     * If a quota is already known, the countdown restarts from the full quota: the limit flag is
     * cleared, secondsLeft is refilled and the label is shown. Otherwise the controller loads the
     * quota itself.
     */
    private fun startCountdown() {
        val controller = trialController
        val quota = controller.quotaSec
        if (quota != null) {
            controller.limitReached = false
            controller.secondsLeft = quota
            controller.onTextUpdates(true, controller.formatTimeLeft(quota))
            // If any pause reason, such as connection loss or exit confirmation, is already held,
            // ticking is left to the matching resume.
            if (controller.pauseGate.reasons.isEmpty()) {
                controller.startTicking()
            }
            controller.syncJob?.cancel()
            // Any previous balance watcher is cancelled first, so only one runs.
            controller.syncJob = controller.scope.launch { controller.watchBalance() }
            return
        }
        controller.loadAndStart()
    }

    private fun doConnectedSetup() {
        if (connectedSetupDone) return
        connectedSetupDone = true
        // During the guide only the fact of connecting is recorded. The flag stays set, so
        // onGuideCompleted, not a second onPhase call, starts the countdown.
        if (waitingForGuide) {
            connectedWhileGuide = true
            return
        }
        // The first connection time is kept and never overwritten, so a later rebind does not
        // restart the duration.
        if (connectedAtMs == null) connectedAtMs = SystemClock.uptimeMillis()
        startCountdown()
    }

    private fun maybeRunConnectedSetup() {
        if (RealtimeCallSession.wasEverConnected()) {
            doConnectedSetup()
        }
    }

    /**
     * Whole seconds since the first connection, in uptime. For example, 90 500 ms elapsed gives
     * 90.
     */
    fun getCallDurationSec(): Int {
        val startedAt = connectedAtMs ?: return 0
        val sec = ((SystemClock.uptimeMillis() - startedAt) / 1000L).toInt()
        // A negative difference is clamped to 0.
        return if (sec < 0) 0 else sec
    }

    /**
     * Serves as both formatSec and formatMin of the trial controller; isMinutes picks between the
     * minutes and seconds string resources.
     */
    fun formatAvatarTimeLeft(amount: Int, isMinutes: Boolean): String {
        val app = getApplication<Application>()
        return if (isMinutes) {
            app.getString(R.string.avatar_call_time_left_min, amount)
        } else {
            app.getString(R.string.avatar_call_time_left_sec, amount)
        }
    }

    // ========== Bubble ==========

    @Volatile
    private var suppressBubbleDuringContextSwitch = false

    /**
     * Hides the bubble and blocks new bubbles until endContextSwitch runs, so leftover speech from
     * the previous context does not show.
     */
    private fun beginContextSwitch() {
        suppressBubbleDuringContextSwitch = true
        hideBubble()
    }

    /**
     * Public, because the context-switch coroutines and playTaskExplanation call it once their
     * work or delay is done.
     */
    fun endContextSwitch() {
        suppressBubbleDuringContextSwitch = false
    }

    /**
     * Blocks interrupts and the reply prompt until exitWelcomePhase runs.
     */
    private fun enterWelcomePhase() {
        inWelcomePhase = true
        _interruptAllowed.value = false
    }

    /**
     * Returns early unless a welcome phase is active, so repeated finish events do not re-fire the
     * flow updates.
     */
    fun exitWelcomePhase() {
        if (!inWelcomePhase) return
        inWelcomePhase = false
        _interruptAllowed.value = true
        _openingEverCompleted.value = true
    }

    private fun hideBubble() {
        // Emptying the buffer makes the next AI sentence start a new response with a fresh id.
        aiBubbleBuffer.setLength(0)
        _bubble.value = BubbleState.Hidden
    }

    /**
     * Grows the current AI bubble sentence by sentence. Blank sentences and sentences arriving
     * during a context switch are ignored.
     */
    private fun appendAiBubble(itemId: String, sentence: String) {
        if (suppressBubbleDuringContextSwitch) return
        val s = sentence.trim()
        if (s.isEmpty()) return
        // Any bubble that is not an AI bubble, including a user bubble or Hidden, means a new
        // response starts.
        if (_bubble.value !is AiShowingState) {
            aiBubbleBuffer.setLength(0)
            aiBubbleResponseId = System.currentTimeMillis().toString()
        }
        // needsSpaceBetween decides whether a space goes between the existing buffer and the new
        // sentence.
        if (needsSpaceBetween(s, aiBubbleBuffer)) {
            aiBubbleBuffer.append(' ')
        }
        aiBubbleBuffer.append(s)
        // The whole accumulated text is published each time, carrying the id of the latest item.
        _bubble.value = AiShowingState(aiBubbleBuffer.toString(), aiBubbleResponseId, itemId)
    }

    /**
     * A user line is not shown while the AI is speaking, so it cannot replace the AI bubble
     * mid-answer. Showing it empties the AI buffer, so the next AI sentence starts a new response.
     */
    private fun emitUserBubble(itemId: String, text: String) {
        if (suppressBubbleDuringContextSwitch) return
        if (_speechState.value == CallState.AI_SPEAKING) return
        val s = text.trim()
        if (s.isEmpty()) return
        aiBubbleBuffer.setLength(0)
        _bubble.value = UserShowing(s, itemId)
    }

    // ========== Transcript ==========

    private fun upsertTranscript(itemId: String, isUser: Boolean, text: String) {
        // Unless always-capture is enabled, only a topic chat that was started uncompleted is
        // recorded.
        if (!alwaysCaptureTranscript) {
            val isTopic = _activeChat.value?.type == TaskType.TOPIC
            if (!topicChatEverStarted || !isTopic) return
        }
        val idx = transcriptIndex[itemId]
        if (idx != null && idx in transcriptList.indices) {
            val old = transcriptList[idx]
            val merged = if (!isUser && old.text.isNotBlank()) {
                joinText(old.text, text)
            } else {
                text
            }
            transcriptList[idx] = old.copy(text = merged)
            return
        }
        // The index is recorded before add, so it equals the new element's position.
        transcriptIndex[itemId] = transcriptList.size
        transcriptList.add(TranscriptEntry2(itemId, isUser, text))
    }

    fun getTotalWordCount(): Int = transcriptList.sumOf { it.text.length }

    /**
     * Also makes isFreeChatEntry return false, so the end paths treat the call as role play.
     */
    fun enableAlwaysCaptureTranscript() {
        alwaysCaptureTranscript = true
    }

    private fun isFreeChatEntry(): Boolean = !alwaysCaptureTranscript

    /**
     * The id is cleared before use, so a second finish event for the same answer does not tokenize
     * it again. The text is read from chatLog so the full accumulated answer is tokenized.
     */
    private fun requestTokensForCurrentAi() {
        val id = currentAiItemId ?: return
        currentAiItemId = null
        chatLog.find(id)?.let { msg -> tokenizer.request(msg.id, msg.text) }
    }

    /**
     * Waits up to 8000 ms through the tokenizer for the tokens of the given message and sentence.
     */
    suspend fun awaitTokens(messageId: String, sentence: String): List<String>? =
        tokenizer.await(messageId, sentence, 8000L)

    /**
     * A null snapshot means nothing changed. Once the chat is frozen, every snapshot is ignored.
     */
    private fun publishChat(snapshot: List<ChatMessage>?) {
        if (snapshot != null && !chatFrozen) _chatMessages.value = snapshot
    }

    /**
     * Publishes only when the id is known and the transform returns a value not equal to the old
     * one. For example, toggling a flag twice yields two publishes, while a transform that returns
     * its input yields none.
     */
    fun updateChat(messageId: String, transform: (ChatMessage) -> ChatMessage) {
        var snapshot: List<ChatMessage>? = null
        val index = chatLog.indexById[messageId]
        if (index != null) {
            val old = chatLog.messages[index]
            val updated = transform(old)
            if (updated != old) {
                chatLog.messages[index] = updated
                snapshot = chatLog.snapshot()
            }
        }
        publishChat(snapshot)
    }

    /**
     * The flags are set first, so late transcripts cannot rebuild the bubble or the list. The
     * bubble is then hidden, any replay is stopped and any prompt is dismissed.
     */
    private fun freezeBubbleForEndCall() {
        suppressBubbleDuringContextSwitch = true
        chatFrozen = true
        hideBubble()
        stopReplay()
        dismissPrompt()
    }

    private fun checkUserGrammar(messageId: String, text: String) {
        val clean = text.trim()
        // Empty text, and text that moderation reports as fully masked, are not checked.
        if (clean.isEmpty() || ContentModeration.default.isFullyMasked(clean)) return
        val history = chatLog.snapshot()
        val userIndex = history.indexOfFirst { it.id == messageId }
        // Only messages before the current one form the context; if the id is not in the history,
        // the context is empty.
        val beforeCurrent = if (userIndex >= 0) history.subList(0, userIndex) else emptyList()
        val pastRounds = beforeCurrent
            .filter { it.text.isNotBlank() }
            .map { Pair(it.role == ChatRole.USER, it.text) }
        val request = GrammarCheckV2.ofLastTwoRounds(pastRounds, clean)
        viewModelScope.launch {
            // A null result leaves the message as it is; otherwise the correction is stored
            // through updateChat, which respects chatFrozen.
            val correction = GrammarChecker.check(request, clean) ?: return@launch
            updateChat(messageId) { it.copy(correctionResult = correction) }
        }
    }

    // ========== Prompt ==========

    private fun dismissPrompt() {
        // The cache is cleared on every dismissal, so after a new turn the next click fetches a
        // new prompt rather than showing an old one.
        promptCache = null
        val value = _promptUiState.value
        // A pending fetch is cancelled, so its result cannot reopen the overlay.
        if (value is OverlayState.Loading) {
            promptJob?.cancel()
            promptJob = null
            _promptUiState.value = OverlayState.Hidden
            return
        }
        if (value is VisibleText) {
            _promptUiState.value = OverlayState.Hidden
        }
    }

    /**
     * Works as a toggle. While loading, a click is ignored; a click on a visible prompt hides it;
     * otherwise the prompt for the latest AI message is shown from the cache or fetched.
     */
    fun onPromptClick() {
        val value = _promptUiState.value
        if (value is OverlayState.Loading) return
        if (value is VisibleText) {
            _promptUiState.value = OverlayState.Hidden
            return
        }
        if (!promptEnabled.value) return
        // If there is no AI message the key is the empty string, though promptEnabled already
        // requires at least one.
        val lastAiText = chatLog.snapshot().lastOrNull { it.role == ChatRole.AI }?.text ?: ""
        // The cache is used only while the latest AI text is the exact text it was fetched for.
        val cached = promptCache?.takeIf { it.first == lastAiText }
        if (cached != null) {
            _promptUiState.value = VisibleText(cached.second)
            return
        }
        _promptUiState.value = OverlayState.Loading
        promptJob?.cancel()
        promptJob = viewModelScope.launch {
            // A timeout after 15 s gives null, which takes the same path as a blank reply: the
            // overlay closes and the failure toast shows.
            val prompt = withTimeoutOrNull(PROMPT_FETCH_TIMEOUT_MS) { ReplyPrompts.fetch(lastAiText) }
            if (prompt.isNullOrBlank()) {
                _promptUiState.value = OverlayState.Hidden
                toast(R.string.prompt_fetch_failed)
            } else {
                promptCache = lastAiText to prompt
                _promptUiState.value = VisibleText(prompt)
            }
        }
    }

    fun onAiMessageHideClick(messageId: String) {
        val msg = chatLog.find(messageId) ?: return
        if (msg.role != ChatRole.AI) return
        // Hiding remembers whether the translation was open, and unhiding restores it. For
        // example, if the translation was visible, hide then unhide shows it again.
        updateChat(messageId) {
            if (!it.isHidden) {
                it.copy(
                    isTranslationVisible = false,
                    isHidden = true,
                    wasTranslationVisibleBeforeHide = it.isTranslationVisible,
                )
            } else {
                it.copy(
                    isTranslationVisible = it.wasTranslationVisibleBeforeHide,
                    isHidden = false,
                    wasTranslationVisibleBeforeHide = false,
                )
            }
        }
    }

    // ========== Audio replay (AI bubble speaker button) ==========

    private fun onReplayStateChanged(messageId: String, state: TtsApiPlayer.State) {
        // Callbacks for a replay that has since been stopped or replaced are ignored.
        if (_replayingMessageId.value != messageId) return
        when (state) {
            TtsApiPlayer.State.LOADING -> Unit
            TtsApiPlayer.State.PLAYING -> {
                // Microphone capture is off while the replay is audible and comes back on at idle
                // or error.
                RealtimeCallSession.setMicrophoneCaptureEnabled(false)
                updateChat(messageId) { it.copy(isLoadingAudio = false, isPlayingAudio = true) }
            }
            TtsApiPlayer.State.IDLE, TtsApiPlayer.State.ERROR -> {
                RealtimeCallSession.setMicrophoneCaptureEnabled(true)
                finishReplay(messageId)
            }
        }
    }

    /**
     * replayingMessageId is cleared only if it still points to this message, so it cannot wipe a
     * newer replay. The flags are cleared either way.
     */
    private fun finishReplay(messageId: String) {
        if (_replayingMessageId.value == messageId) _replayingMessageId.value = null
        updateChat(messageId) {
            it.copy(isLoadingAudio = false, isPlayingAudio = false)
        }
    }

    /**
     * Both the engine playback and TtsApiPlayer are stopped, because playReplayAudio may have used
     * either one.
     */
    fun stopReplay() {
        val messageId = _replayingMessageId.value ?: return
        RealtimeCallSession.stopTtsViaEngine()
        TtsApiPlayer.stop()
        RealtimeCallSession.setMicrophoneCaptureEnabled(true)
        finishReplay(messageId)
    }

    fun toast(resId: Int) {
        // The string is resolved at send time, so the event carries text rather than a resource
        // id.
        _events.trySend(ShowToast(getApplication<Application>().getString(resId)))
    }

    // ========== Role-play topic ==========

    fun setRolePlayTopicSource(topic: TAList, topicMode: TopicMode) {
        // Stored for settleRolePlayCall; the emitEndCallOnce and endRolePlayCallFromCallStart
        // paths only use it once it is non-null.
        rolePlayTopicSource = RolePlayTopicSource(topic, topicMode)
    }

    fun setSubtitleMode(mode: String) {
        _subtitleMode.value = mode
    }

    // ========== Live2D model loading ==========

    fun onGuideCompleted() {
        // Repeat calls are ignored once the guide flag is cleared.
        if (!waitingForGuide) return
        waitingForGuide = false
        _needsGuide.value = false
        // Runs the countdown start that doConnectedSetup deferred while the guide was showing.
        if (connectedWhileGuide) {
            connectedWhileGuide = false
            if (connectedAtMs == null) connectedAtMs = SystemClock.uptimeMillis()
            startCountdown()
        }
        if (live2dReady) {
            RealtimeCallSession.releaseOpening()
        } else {
            // A model that never loads must not hold the greeting back for good.
            welcomeReleaseJob = viewModelScope.launch {
                delay(WELCOME_LIVE2D_TIMEOUT_MS)
                RealtimeCallSession.releaseOpening()
            }
        }
    }

    /**
     * Only the first call has an effect. It cancels the fallback timer and releases the greeting
     * unless the guide still holds it.
     */
    fun onAvatarModelReady() {
        if (live2dReady) return
        live2dReady = true
        welcomeReleaseJob?.cancel()
        welcomeReleaseJob = null
        if (!waitingForGuide) RealtimeCallSession.releaseOpening()
    }

    // ========== Translation ==========

    fun onAiMessageTranslateClick(messageId: String) {
        val msg = chatLog.find(messageId) ?: return
        if (msg.role != ChatRole.AI || msg.isTranslating) return
        // A translation that is already present is only shown or hidden; no new request is made.
        if (!msg.translation.isNullOrBlank()) {
            updateChat(messageId) {
                it.copy(isTranslationVisible = !it.isTranslationVisible)
            }
            return
        }
        // isTranslating is set before the request, and the guard above ignores further clicks
        // until it is cleared.
        updateChat(messageId) {
            it.copy(isTranslating = true)
        }
        viewModelScope.launch {
            // The text captured at click time is translated. A blank or null result only clears
            // the in-progress flag.
            val translation = ChatTranslator.translate(msg.text)
            updateChat(messageId) {
                if (translation.isNullOrBlank()) {
                    it.copy(isTranslating = false)
                } else {
                    it.copy(isTranslating = false, translation = translation, isTranslationVisible = true)
                }
            }
        }
    }

    // ========== Connection recovery ==========

    fun onRecoveryRetry() {
        // Shows Reconnecting, which is also the only state in which onRecoveryFinished applies a
        // result.
        _connectionUi.value = CallConnectionUi.Reconnecting
    }

    /**
     * Applies the mode switch outcome to the connection UI.
     */
    fun onRecoveryFinished(result: RealtimeCallSession.ModeSwitchResult) {
        // Results that arrive outside Reconnecting are dropped, so a late result cannot override
        // another state.
        if (_connectionUi.value != CallConnectionUi.Reconnecting) return
        val next = when (result) {
            RealtimeCallSession.ModeSwitchResult.Switched,
            is RealtimeCallSession.ModeSwitchResult.Restored -> CallConnectionUi.Normal
            // A disconnect shows RecoveryNeeded only while the session reports that it is still
            // recovering; otherwise the UI goes back to Normal.
            RealtimeCallSession.ModeSwitchResult.Disconnected ->
                if (RealtimeCallSession.isRecovering()) CallConnectionUi.RecoveryNeeded(CallIssue.CONNECTION_FAILED)
                else CallConnectionUi.Normal
            // Busy keeps the reconnecting state unchanged.
            RealtimeCallSession.ModeSwitchResult.Busy -> CallConnectionUi.Reconnecting
        }
        _connectionUi.value = next
    }

    fun onUserMessageStateClick(messageId: String) {
        val msg = chatLog.find(messageId) ?: return
        // The correction panel toggles only for messages whose correction has errors; clicks on
        // other messages do nothing.
        if (msg.correctionResult?.hasErrors == true) {
            updateChat(messageId) {
                it.copy(showCorrectionPanel = !it.showCorrectionPanel)
            }
        }
    }

    // ========== Audio replay ==========

    fun onAiMessageSpeakerClick(messageId: String) {
        // A click on an AI message that is loading or playing stops it; any other click starts a
        // replay of that message.
        val msg = chatLog.find(messageId)
        if (msg == null || msg.role != ChatRole.AI || msg.text.isBlank()) return
        val currentlyShowing = msg.isPlayingAudio || msg.isLoadingAudio
        if (currentlyShowing) {
            stopReplay()
        } else {
            // A new replay cannot start while the live AI is speaking.
            if (_speechState.value == CallState.AI_SPEAKING) return
            // Any other replay in progress is stopped first, so only one message is ever marked as
            // loading or playing.
            stopReplay()
            _replayingMessageId.value = messageId
            updateChat(messageId) { it.copy(isLoadingAudio = true, isPlayingAudio = false) }
            // The URL is resolved asynchronously; playReplayAudio then checks that this message is
            // still the one being replayed.
            TtsApiPlayer.resolveAudioUrl(msg.text, viewModelScope) { url -> playReplayAudio(this, messageId, url) }
        }
    }

    // ========== End call ==========

    fun endCall() {
        // Freezes the UI, stops the timers and disconnects, then dispatches the end once. With
        // settleRolePlay false, a role-play entry closes as an empty call here.
        freezeBubbleForEndCall()
        _speechState.value = CallState.IDLE
        trialController.stopUiTimers()
        disconnectSession()
        emitEndCallOnce(settleRolePlay = false)
    }

    /**
     * Cancels the phase collector, watchdog and greeting timer, and unhooks the audio listeners,
     * before ending and detaching. After this, no session callback reaches this VM.
     */
    private fun disconnectSession() {
        phaseJob?.cancel(); phaseJob = null
        aiSpeakingWatchdogJob?.cancel(); aiSpeakingWatchdogJob = null
        welcomeReleaseJob?.cancel(); welcomeReleaseJob = null
        RealtimeCallSession.aiAudioLevelListener = null
        RealtimeCallSession.userAudioLevelListener = null
        RealtimeCallSession.endCall(true)
        RealtimeCallSession.detach(this)
    }

    /**
     * Guarded by endCallDispatched, so repeated presses do nothing. It finishes the session as a
     * free chat.
     */
    fun endCallByButton() {
        if (endCallDispatched) return
        endCallDispatched = true
        freezeBubbleForEndCall()
        _speechState.value = CallState.IDLE
        trialController.stopUiTimers()
        disconnectSession()
        finishFreeChatSession()
    }

    /**
     * Without a role-play source this falls back to endCall; with one it settles the role play
     * directly.
     */
    fun endRolePlayCallFromCallStart() {
        if (endCallDispatched) return
        val source = rolePlayTopicSource
        if (source == null) {
            endCall()
            return
        }
        endCallDispatched = true
        settleRolePlayCall(source)
    }

    /**
     * Free chat entries finish as free chat. Otherwise role play is settled only if it is allowed,
     * a source exists and the call ever connected; anything else closes as an empty call.
     */
    private fun emitEndCallOnce(silentIfShort: Boolean = false, settleRolePlay: Boolean = true) {
        if (endCallDispatched) return
        endCallDispatched = true
        val source = rolePlayTopicSource
        if (isFreeChatEntry()) {
            finishFreeChatSession(silentIfShort)
        } else if (settleRolePlay && source != null && connectedAtMs != null) {
            settleRolePlayCall(source)
        } else {
            _events.trySend(EmptyCallHandler.INSTANCE)
        }
        // Afterwards the model flag and greeting timer are reset, so a later bind starts from an
        // unloaded model.
        hideBubble()
        welcomeReleaseJob?.cancel()
        welcomeReleaseJob = null
        live2dReady = false
    }

    private fun finishFreeChatSession(silentIfShort: Boolean = false) {
        val history = chatLog.snapshot()
        val userCount = chatLog.messages.count { it.role == ChatRole.USER }
        // With no user message there is nothing to summarise. The home toast is skipped when the
        // end was silent, and the call closes as empty.
        if (userCount == 0) {
            if (!silentIfShort) {
                AppEvents.postHomeToast(R.string.avatar_free_chat_too_short)
            }
            _events.trySend(EmptyCallHandler.INSTANCE)
            return
        }
        // PrepareSummary is sent before the chat is frozen.
        _events.trySend(PrepareSummary)
        freezeBubbleForEndCall()
        val app = getApplication<Application>()
        val title = app.getString(R.string.avatar_free_chat_record_title)
        val duration = getCallDurationSec()
        // subtitles and roles are parallel lists built from the same history snapshot, with one
        // entry per message.
        val subtitles = history.map { it.text }
        val roles = history.map { if (it.role == ChatRole.USER) "user" else "ai" }
        // The count is the sum of the character lengths of every message's text.
        val wordCount = history.sumOf { it.text.length }
        val overviewJson = RecordContracts.toJson(
            buildRecordOverview(
                title,
                wordCount,
                duration,
                subtitles,
                roles,
                RecordContracts.expressionTipsOf(history),
            ),
        )
        val shouldReward = userCount >= FREE_CHAT_LIKELY_REWARD_ROUNDS
        // Settles within 10 s after an error end, else 30 s, then opens the summary (or closes a
        // session the server did not reward).
        viewModelScope.launch {
            // The settlement runs in viewModelScope with copies of the lists, so later changes to
            // chatLog do not affect it.
            freeChatSettle(
                this@AvatarCallVM, userCount, duration, overviewJson, !silentIfShort, silentIfShort,
                app, title, wordCount, ArrayList(subtitles), ArrayList(roles),
            )
        }
    }

    /**
     * Runs the streak check and the free chat time report within timeoutMs. A timeout gives a null
     * result, false and 0.
     */
    suspend fun settleFreeChatSession(
        roundCount: Int,
        durationSec: Int,
        overviewJson: String,
        timeoutMs: Long,
    ): Triple<AvatarSessionFinishData?, Boolean, Int> =
        withTimeoutOrNull(timeoutMs) {
            // The streak is checked before the report, so it reflects the server state before this
            // session is counted.
            val (continued, fireDayActive) = fetchStreakBeforeCompleteForRolePlay(durationSec.toLong())
            val chatTime = ChatTimeReporter.reportFreeChat(durationSec, roundCount, overviewJson)
            Triple(chatTime, continued, fireDayActive)
        } ?: Triple(null, false, 0)

    /**
     * Reports a role-play call. Everything needed is captured before disconnectSession, and the
     * report then runs in viewModelScope.
     */
    private fun settleRolePlayCall(source: RolePlayTopicSource) {
        val topic = source.topic
        val mode = source.topicMode
        val topicId = topic.id
        // Custom topics take their report type from CustomCallRules; built-in topics map the mode
        // to a fixed code.
        val chatTimeType = if (topic.isCustom) {
            CustomCallRules.chatTimeType(mode)
        } else {
            // Built-in topics: role play reports type 1, tutor type 2, as the classic call does.
            when (mode) {
                TopicMode.ROLE_PLAY -> 1
                TopicMode.TUTOR -> 2
            }
        }
        val chatTimeTitle = CustomCallRules.chatTimeTitle(topic, mode)
        val displayTitle = CustomCallRules.displayTitle(topic, mode)
        _events.trySend(PrepareSummary)
        freezeBubbleForEndCall()
        _speechState.value = CallState.IDLE
        trialController.stopUiTimers()
        val duration = getCallDurationSec()
        // The transcript is copied before disconnecting, and only chat messages whose ids appear
        // in it are kept, so the summary matches the captured transcript.
        val texts = transcriptList.map { it.text }
        val roles = transcriptList.map { if (it.isUser) "user" else "ai" }
        val itemIds = transcriptList.map { it.itemId }.toHashSet()
        val messages = chatLog.snapshot().filter { it.id in itemIds }
        disconnectSession()
        // Reports the call (streak, chat/time/update) and opens the summary.
        viewModelScope.launch {
            reportCallCompletion(
                duration, this@AvatarCallVM, displayTitle, ArrayList(texts), ArrayList(roles), messages,
                topicId, chatTimeType, chatTimeTitle,
            )
        }
    }

    /**
     * The streak check and the role-play time report share one timeout of
     * SESSION_FINISH_TIMEOUT_MS. On timeout the result is a null report, false and 0.
     */
    suspend fun reportCallCompletionForRolePlay(
        topicId: Int,
        durationSec: Long,
        chatType: Int,
        overview: String? = null,
        title: String? = null,
    ): Triple<ChatTimeUpdateData?, Boolean, Int> {
        val outcome = withTimeoutOrNull(SESSION_FINISH_TIMEOUT_MS) {
            val streak = fetchStreakBeforeCompleteForRolePlay(durationSec)
            val chatTime = ChatTimeReporter.reportRolePlay(topicId, durationSec, chatType, title, overview)
            streak to chatTime
        } ?: ((false to 0) to null)
        val (streak, chatTime) = outcome
        return Triple(chatTime, streak.first, streak.second)
    }

    /**
     * Derives rough counts from the word count. For example, 300 gives round(20)=20 sentences and
     * round(15-3)=12 expressions, while 40 gives round(2.67)=3 sentences and max(0, round(-1))=0
     * expressions.
     */
    fun buildRecordOverview(
        topicName: String?,
        wordCount: Int,
        durationSec: Int,
        texts: List<String>,
        roles: List<String>,
        expressionTips: List<RecordFeedbackTip>,
    ): RecordOverview {
        // A null or blank topic name becomes null.
        val name = if (topicName != null && !topicName.isBlank()) topicName else null
        val words = wordCount.toFloat()
        val sentenceEstimate = maxOf(0, round(words / 15f).toInt())
        val expressionEstimate = maxOf(0, round(words / 20f - 3f).toInt())
        val stat = RecordThirdStat("duration", durationSec)
        // A "user" role maps to "local"; any other role, or a missing one, maps to "remote".
        val subtitles = texts.mapIndexed { index, text ->
            RecordSubtitle(if (roles.getOrNull(index) == "user") "local" else "remote", text)
        }
        return RecordOverview(name, sentenceEstimate, expressionEstimate, stat, subtitles, expressionTips)
    }

    /**
     * Builds the context-switch request. Each task id that is present is wrapped in a
     * VolceAvatarTask, and an absent one stays null, so callers set at most the field they need.
     */
    internal fun buildUpdateBotRequest(
        mode: String,
        wordTaskId: Long? = null,
        phraseTaskId: Long? = null,
        talkTaskId: Long? = null,
    ): VolceUpdateBotRequest {
        val workData = VolceWorkData(true)
        return VolceUpdateBotRequest(
            mode,
            "",
            "",
            1,
            workData,
            wordTaskId?.let { VolceAvatarTask(it) },
            phraseTaskId?.let { VolceAvatarTask(it) },
            talkTaskId?.let { VolceAvatarTask(it) },
        )
    }

    // ========== Realtime call observation ==========

    override fun onEvent(event: RealtimeUiEvent) {
        // Maps each session event to state changes. The branches for BotAnswering and for finish
        // or interrupt together decide when a welcome phase ends.
        when (event) {
            is RealtimeUiEvent.BotListening -> {
                // A user turn begins. For example, with nextTurn 3, currentTurn becomes 3 and
                // nextTurn becomes 4.
                _speechState.value = CallState.USER_SPEAKING
                // A new user turn starts.
                chatLog.currentTurn = chatLog.nextTurn++
            }
            is RealtimeUiEvent.BotThinking -> _speechState.value = CallState.THINKING
            is RealtimeUiEvent.BotAnswering -> {
                // Starting an answer arms the watchdog, closes the prompt and stops any replay, so
                // there is only one audio source.
                _speechState.value = CallState.AI_SPEAKING
                refreshAiSpeakingWatchdog()
                dismissPrompt()
                stopReplay()
                // Clearing the flag lets the finish of this answer end the welcome phase.
                awaitingWelcomeAnswering = false
            }
            is RealtimeUiEvent.BotAnswerFinished, is RealtimeUiEvent.BotInterrupted -> {
                _speechState.value = CallState.USER_SPEAKING
                refreshAiSpeakingWatchdog()
                // When the answer ends, its full text is sent for tokenizing.
                requestTokensForCurrentAi()
                // While the greeting after a context switch is still awaited, the finish of the
                // previous answer must not end the new welcome phase.
                if (!awaitingWelcomeAnswering) {
                    exitWelcomePhase()
                }
            }
            is RealtimeUiEvent.UserTranscript -> {
                // A non-null snapshot from append triggers publishing, dismissing the prompt, the
                // grammar check and tokenizing. The bubble is updated either way.
                upsertTranscript(event.itemId, true, event.text)
                val snapshot = chatLog.append(event.itemId, event.text, true)
                if (snapshot != null) {
                    publishChat(snapshot)
                    dismissPrompt()
                    checkUserGrammar(event.itemId, event.text)
                    chatLog.find(event.itemId)?.let { tokenizer.request(it.id, it.text) }
                }
                emitUserBubble(event.itemId, event.text)
            }
            is RealtimeUiEvent.BotTranscript -> {
                // AI text is appended to both stores and the bubble. The watchdog is refreshed
                // only while the AI is speaking, so a late transcript does not start it.
                upsertTranscript(event.itemId, false, event.text)
                currentAiItemId = event.itemId
                publishChat(chatLog.append(event.itemId, event.text, false))
                appendAiBubble(event.itemId, event.text)
                if (_speechState.value == CallState.AI_SPEAKING) refreshAiSpeakingWatchdog()
            }
            is RealtimeUiEvent.WelcomeTextResolved -> Unit
            is RealtimeUiEvent.OpeningGreetingStarted -> enterWelcomePhase()
            is RealtimeUiEvent.OpeningGreetingCompleted -> {
                // Ends the welcome phase only if no greeting answer is still awaited.
                if (!awaitingWelcomeAnswering) {
                    exitWelcomePhase()
                }
            }
            is RealtimeUiEvent.HoldSendFailed -> {
                // Both a toast and a holdInjectFailed signal are sent, so the hold control can
                // react to the failure.
                _events.trySend(ShowToast(getApplication<Application>().getString(R.string.hold_send_failed)))
                _holdInjectFailed.tryEmit(Unit)
            }
            is RealtimeUiEvent.ContentBlocked -> {
                // Only an AI bubble is hidden; a user bubble stays visible.
                if (_bubble.value is AiShowingState) {
                    hideBubble()
                }
                _events.trySend(ShowToast(getApplication<Application>().getString(R.string.chat_content_blocked)))
                _holdInjectFailed.tryEmit(Unit)
            }
            is RealtimeUiEvent.ConnectionLost -> {
                // The watchdog stops and the speech state goes to IDLE. If the connection pause
                // takes effect, the countdown and usage ticker jobs are cancelled.
                aiSpeakingWatchdogJob?.cancel()
                _speechState.value = CallState.IDLE
                _connectionUi.value = _connectionUi.value.reduce(event)
                val controller = trialController
                if (controller.pauseGate.pause(PauseReason.CONNECTION)) {
                    controller.tickJob?.cancel()
                    controller.tickJob = null
                    controller.usageTicker?.let { ticker ->
                        ticker.job?.cancel()
                        ticker.job = null
                    }
                }
            }
            is RealtimeUiEvent.Reconnected -> {
                // The welcome wait is dropped after a reconnect, so the next answer end can end
                // any welcome phase.
                awaitingWelcomeAnswering = false
                _connectionUi.value = _connectionUi.value.reduce(event)
                val controller = trialController
                // Ticking resumes only when the connection resume takes effect.
                if (controller.pauseGate.resume(PauseReason.CONNECTION)) {
                    controller.usageTicker?.let { ticker ->
                        if (ticker.job == null && ticker.pendingMs > 0L) {
                            // The usage ticker is relaunched only if it is not running and still
                            // has pending time.
                            ticker.job = ticker.scope.launch(Dispatchers.Main.immediate) { ticker.runLoop() }
                        }
                    }
                    // The countdown restarts only when a quota is known and time is left.
                    if (controller.tickJob == null && controller.quotaSec != null && controller.secondsLeft > 0) {
                        controller.startTicking()
                    }
                }
            }
            is RealtimeUiEvent.Issue -> {
                _events.trySend(ShowToast(getApplication<Application>().getString(event.issue.messageRes)))
            }
            is RealtimeUiEvent.RecoveryNeeded -> _connectionUi.value = _connectionUi.value.reduce(event)
            is RealtimeUiEvent.ServerError -> Logger.e("AvatarCallVM", "Realtime server error: ${event.raw}")
            is RealtimeUiEvent.ClientError -> Logger.e("AvatarCallVM", "Realtime client error", event.cause)
            is RealtimeUiEvent.CameraStateChanged,
            is RealtimeUiEvent.CameraAvailabilityChanged,
            is RealtimeUiEvent.CameraPreviewChanged,
            -> _cameraUi.value = _cameraUi.value.reduce(event)
            is RealtimeUiEvent.CameraFailed -> {
                _events.trySend(ShowToast(getApplication<Application>().getString(R.string.camera_open_failed)))
            }
        }
    }

    /**
     * Connected and InCall both lead to the one-time connected setup; Ended and Failed both stop
     * the timers and dispatch the end once.
     */
    override fun onPhase(phase: CallPhase) {
        when (phase) {
            is CallPhase.Connected, is CallPhase.InCall -> doConnectedSetup()

            is CallPhase.Ended -> {
                aiSpeakingWatchdogJob?.cancel()
                _speechState.value = CallState.IDLE
                trialController.stopUiTimers()
                // An end caused by an error is dispatched silently and followed by the connection
                // error toast.
                val wasError = RealtimeCallSession.getLastEndWasError()
                emitEndCallOnce(silentIfShort = wasError)
                if (wasError) showConnectionError()
            }

            is CallPhase.Failed -> {
                aiSpeakingWatchdogJob?.cancel()
                _speechState.value = CallState.IDLE
                trialController.stopUiTimers()
                // A failure always shows the error and ends silently.
                showConnectionError()
                emitEndCallOnce(silentIfShort = true)
            }

            else -> Unit
        }
    }

    /**
     * Replays earlier transcripts into both stores and publishes only the last non-null snapshot,
     * once for the whole batch.
     */
    override fun onSnapshot(snapshot: SessionSnapshot) {
        var last: List<ChatMessage>? = null
        snapshot.transcripts.forEach { t ->
            upsertTranscript(t.itemId, t.isUser, t.text)
            chatLog.append(t.itemId, t.text, t.isUser)?.let { last = it }
        }
        publishChat(last)
        if (snapshot.aiSpeaking) _speechState.value = CallState.AI_SPEAKING
        // The preview counts as ready only while the camera is on.
        _cameraUi.value = CameraUi(
            snapshot.cameraAvailable,
            snapshot.cameraOn,
            snapshot.cameraOn && snapshot.cameraPreviewReady,
        )
    }

    /**
     * send runs in a coroutine; since the channel is unlimited, it does not wait for a receiver.
     */
    private fun showConnectionError() {
        viewModelScope.launch {
            _events.send(
                ShowToast(getApplication<Application>().getString(CallIssue.CONNECTION_FAILED.messageRes)),
            )
        }
    }

    /**
     * Stops replay audio on both playback paths before interrupting the bot, so the hold starts in
     * silence.
     */
    fun onHoldPressStarted() {
        stopReplay()
        TtsApiPlayer.stop()
        RealtimeCallSession.stopTtsViaEngine()
        RealtimeCallSession.interruptIfBotStillAudible()
    }

    /**
     * Allowed only outside the welcome phase and only while the AI is speaking. The state moves to
     * THINKING before the session call.
     */
    fun interruptAi() {
        if (!_interruptAllowed.value || _speechState.value != CallState.AI_SPEAKING) return
        _speechState.value = CallState.THINKING
        RealtimeCallSession.interruptAi()
    }

    // ========== Task chats ==========

    fun markTaskCompleted(item: AvatarTaskItem) {
        // Because && binds tighter than ||, this returns for any invalid id, any completed item,
        // and any type other than word or phrase.
        if (item.id <= 0 || item.isCompleted || item.type != TASK_TYPE_WORD && item.type != TASK_TYPE_PHRASE) return
        reportTaskCompleted(item.id, item.type, item.title, 0L)
    }

    /**
     * The task is marked completed locally first, so the UI updates at once, and then reported in
     * the background.
     */
    fun reportTaskCompleted(taskId: Int, type: Int, title: String, timeLenSec: Long) {
        stats.markCompletedLocally(taskId)
        viewModelScope.launch {
            AvatarTaskReporter.reportCompleted(taskId, type, title, timeLenSec)
        }
    }

    /**
     * Items with a blank title or an unknown type are ignored. The active chat is set even when no
     * session is running.
     */
    fun startTaskChat(item: AvatarTaskItem) {
        if (item.title.isBlank()) return
        val type = when (item.type) {
            TASK_TYPE_WORD -> TaskType.WORD
            TASK_TYPE_PHRASE -> TaskType.PHRASE
            else -> return
        }
        // The task id is stored as a string, and the second text is left empty.
        _activeChat.value = TaskChatItem(type, item.title, "", item.id.toString())
        if (RealtimeCallSession.isActive()) {
            val mode = when (type) {
                TaskType.WORD -> "AvatarChatWord"
                TaskType.PHRASE -> "AvatarChatPhrase"
                TaskType.TOPIC -> return
            }
            // The bubble is suppressed and the welcome phase entered before the switch.
            // awaitingWelcomeAnswering keeps the previous answer's end from closing the new
            // welcome phase.
            beginContextSwitch()
            enterWelcomePhase()
            awaitingWelcomeAnswering = true
            viewModelScope.launch {
                val taskId = item.id.toLong()
                RealtimeCallSession.switchContext(
                    if (item.type == TASK_TYPE_WORD) {
                        buildUpdateBotRequest(mode, wordTaskId = taskId)
                    } else {
                        buildUpdateBotRequest(mode, phraseTaskId = taskId)
                    },
                )
                // Bubbles are allowed again once switchContext returns.
                endContextSwitch()
            }
        }
    }

    /**
     * Resets the transcript and progress for the new topic. An uncompleted topic starts a 60 s
     * progress timer; a completed one sits at progress 1 without a timer.
     */
    fun startTopicChat(item: AvatarTaskItem) {
        if (item.title.isBlank()) return
        // Transcript capture for the topic is on only if the topic is not yet completed.
        topicChatEverStarted = !item.isCompleted
        transcriptList.clear()
        transcriptIndex.clear()
        _activeChat.value = TaskChatItem(TaskType.TOPIC, item.title, item.emoji, item.id.toString())
        _topicProgress.value = if (item.isCompleted) 1f else 0f
        topicTimerJob?.cancel()
        topicStartedAtMs = if (!item.isCompleted) SystemClock.uptimeMillis() else null
        if (!item.isCompleted) {
            val requireMs = TOPIC_DEFAULT_REQUIRE_SEC * 1000L
            topicTimerJob = viewModelScope.launch {
                val startedAt = SystemClock.uptimeMillis()
                while (true) {
                    // Progress is measured in elapsed uptime. For example, after 15 000 of 60 000
                    // ms it is 0.25, and it is capped at 1.
                    val progress = ((SystemClock.uptimeMillis() - startedAt).toFloat() / requireMs).coerceAtMost(1f)
                    _topicProgress.value = progress
                    if (progress >= 1f) break
                    delay(TOPIC_PROGRESS_TICK_MS)
                }
                // Once progress reaches 1, the topic is reported as completed with 60 s.
                reportTaskCompleted(item.id, TASK_TYPE_TOPIC, item.title, requireMs / 1000L)
            }
        }
        // The context is switched only when a session is running, using the same suppress and
        // welcome sequence as a task chat.
        if (RealtimeCallSession.isActive()) {
            beginContextSwitch()
            enterWelcomePhase()
            awaitingWelcomeAnswering = true
            viewModelScope.launch {
                RealtimeCallSession.switchContext(buildUpdateBotRequest("AvatarChatTopic", talkTaskId = item.id.toLong()))
                endContextSwitch()
            }
        }
    }

    /**
     * Clears all topic and task state. If a session is running, it switches back to the plain chat
     * context.
     */
    fun exitTaskChat() {
        topicTimerJob?.cancel()
        topicTimerJob = null
        _topicProgress.value = 0f
        topicChatEverStarted = false
        topicStartedAtMs = null
        transcriptList.clear()
        transcriptIndex.clear()
        _activeChat.value = null
        if (!RealtimeCallSession.isActive()) return
        beginContextSwitch()
        enterWelcomePhase()
        awaitingWelcomeAnswering = true
        viewModelScope.launch {
            RealtimeCallSession.switchContext(buildUpdateBotRequest("AvatarChat"))
            endContextSwitch()
        }
    }

    /**
     * Loads the explanation template for a word or phrase, puts the title in place of its
     * placeholder and sends it to the model as user text.
     */
    fun playTaskExplanation(item: AvatarTaskItem) {
        if (item.title.isBlank()) return
        val rawId: Int
        val placeholder: String
        when (item.type) {
            TASK_TYPE_WORD -> {
                rawId = R.raw.text_avatar_word_explain_prompt
                placeholder = "{{target_word}}"
            }
            TASK_TYPE_PHRASE -> {
                rawId = R.raw.text_avatar_sentence_explain_prompt
                placeholder = "{{target_phrase}}"
            }
            else -> return
        }
        // If the resource cannot be read, or the result is blank, only a warning is logged.
        val prompt = loadRawAsText(rawId)?.replace(placeholder, item.title)
        if (prompt != null && !prompt.isBlank()) {
            // New bubbles are suppressed from before the send until 600 ms after it.
            suppressBubbleDuringContextSwitch = true
            hideBubble()
            viewModelScope.launch {
                RealtimeCallSession.sendUserTextToLLM(prompt)
                delay(EXPLAIN_BUBBLE_SUPPRESS_MS)
                endContextSwitch()
            }
            return
        }
        Logger.w("AvatarCallVM", "playTaskExplanation: prompt resource empty, rawId=$rawId")
    }

    /**
     * Any Throwable from opening or reading the resource is logged and gives null.
     */
    private fun loadRawAsText(rawResId: Int): String? = try {
        val stream = getApplication<Application>().resources.openRawResource(rawResId)
        stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    } catch (error: Throwable) {
        Logger.e("AvatarCallVM", "loadRawAsText($rawResId) failed: ${error.message}")
        null
    }

    // ========== Trial pause / upgrade ==========

    fun pauseForExitConfirm() {
        // The exit-confirm pause is added. If it takes effect, both the countdown and the usage
        // ticker are cancelled.
        val controller = trialController
        if (controller.pauseGate.pause(PauseReason.EXIT_CONFIRM)) {
            controller.tickJob?.cancel()
            controller.tickJob = null
            controller.usageTicker?.let { ticker ->
                ticker.job?.cancel()
                ticker.job = null
            }
        }
    }

    /**
     * Mirrors the reconnect resume, but for the exit-confirm reason; ticking restarts only if the
     * gate allows it.
     */
    fun resumeAfterExitConfirm() {
        val controller = trialController
        if (controller.pauseGate.resume(PauseReason.EXIT_CONFIRM)) {
            controller.usageTicker?.let { ticker ->
                if (ticker.job == null && ticker.pendingMs > 0L) {
                    ticker.job = ticker.scope.launch(Dispatchers.Main.immediate) { ticker.runLoop() }
                }
            }
            if (controller.tickJob == null && controller.quotaSec != null && controller.secondsLeft > 0) {
                controller.startTicking()
            }
        }
    }

    /**
     * Drops the known quota and all usage, unmutes the AI, hides the label and reloads the quota
     * from scratch.
     */
    fun resumeAfterUpgrade() {
        val controller = trialController
        controller.tickJob?.cancel()
        controller.syncJob?.cancel()
        controller.quotaSec = null
        controller.limitReached = false
        controller.usedSec = 0
        controller.setAiMuted(false)
        controller.onTextUpdates(false, null)
        controller.loadAndStart()
    }

    // ========== Preflight quota ==========

    suspend fun preflightQuota(): Boolean = when (val result = trialController.preflight()) {
        is PreflightResult.Allowed -> true
        // Denied is the only result that blocks the call.
        PreflightResult.Denied -> false
        is PreflightResult.NetworkError -> {
            Logger.e("AvatarCallVM", "preflight network error: ${result.error.message}")
            // A network error is logged and the call is allowed.
            true
        }
    }

    // ========== Streak ==========

    suspend fun fetchStreakBeforeCompleteForRolePlay(
        durationSec: Long,
        minDurationSec: Long = TASK_COMPLETE_THRESHOLD_SEC,
    ): Pair<Boolean, Int> {
        // The result pair is read as follows. If today is already a streak day, or the call is
        // shorter than minDurationSec (60 s by default), it is false and today's active count.
        // Otherwise it is the negation of continued and today's active count plus 1. Any failure
        // gives false and 0.
        val result = runCatching {
            // The query uses the first day of the current month at midnight.
            val calendar = Calendar.getInstance()
            val today = calendar.get(Calendar.DAY_OF_MONTH)
            val currentMonth = calendar.clone() as Calendar
            currentMonth.set(Calendar.DAY_OF_MONTH, 1)
            currentMonth.set(Calendar.HOUR_OF_DAY, 0)
            currentMonth.set(Calendar.MINUTE, 0)
            currentMonth.set(Calendar.SECOND, 0)
            currentMonth.set(Calendar.MILLISECOND, 0)

            val response = withContext(Dispatchers.IO) { StreakInfoFetcher(currentMonth).fetch() }
            val data = response.data
            val record = data?.record.orEmpty()
            val todayRecord = record.find { it.day == today }
            if (todayRecord != null && todayRecord.isStreak) {
                return@runCatching false to (data?.streakInfo?.todayActive ?: 0)
            }
            if (durationSec < minDurationSec) {
                return@runCatching false to (data?.streakInfo?.todayActive ?: 0)
            }

            // From day 2 on, continued is whether yesterday in this month's record is a streak
            // day. On day 1, it is the last day of the previous month.
            val continued = if (today > 1) {
                record.find { it.day == today - 1 }?.isStreak == true
            } else {
                val previousMonth = calendar.clone() as Calendar
                previousMonth.add(Calendar.MONTH, -1)
                val previousMonthStart = previousMonth.clone() as Calendar
                previousMonthStart.set(Calendar.DAY_OF_MONTH, 1)
                previousMonthStart.set(Calendar.HOUR_OF_DAY, 0)
                previousMonthStart.set(Calendar.MINUTE, 0)
                previousMonthStart.set(Calendar.SECOND, 0)
                previousMonthStart.set(Calendar.MILLISECOND, 0)
                // The last day is the previous month's real length, for example 29 for February in
                // a leap year.
                val lastDay = previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
                val previous = withContext(Dispatchers.IO) { StreakInfoFetcher(previousMonthStart).fetch() }
                previous.data?.record?.find { it.day == lastDay }?.isStreak == true
            }

            val baseFireDayActive = data?.streakInfo?.todayActive ?: 0
            !continued to (baseFireDayActive + 1)
        }
        result.exceptionOrNull()?.let {
            Logger.e("AvatarCallVM", "fetchStreakBeforeCompleteForRolePlay failed: ${it.message}")
        }
        return result.getOrDefault(false to 0)
    }

    // ========== Session phase observation ==========

    private fun observeSessionPhase() {
        // Any earlier collector is cancelled, so only one collector forwards phases to onPhase.
        phaseJob?.cancel()
        phaseJob = viewModelScope.launch {
            RealtimeCallSession.phase.collect { onPhase(it) }
        }
    }

    /**
     * Clearing the VM ends and detaches the call. endCall still runs the dispatch guard.
     */
    override fun onCleared() {
        endCall()
        super.onCleared()
    }

    companion object {
        /**
         * The 1500 ms window without speech evidence before AI_SPEAKING falls back.
         */
        private const val AI_SPEAKING_WATCHDOG_MS = 1500L
        /**
         * AI audio levels above this value count as audible and refresh the watchdog.
         */
        private const val BOT_AUDIBLE_THRESHOLD = 0.02f
        private const val EXPLAIN_BUBBLE_SUPPRESS_MS = 600L
        /**
         * The count of user messages compared against userCount in finishFreeChatSession.
         */
        private const val FREE_CHAT_LIKELY_REWARD_ROUNDS = 3
        private const val PROMPT_FETCH_TIMEOUT_MS = 15000L
        private const val SESSION_FINISH_SHORT_TIMEOUT_MS = 10000L
        private const val SESSION_FINISH_TIMEOUT_MS = 30000L
        private const val TASK_COMPLETE_THRESHOLD_SEC = 60L
        /**
         * Numeric task type codes. Word and phrase select a chat context, and topic is used when
         * reporting a finished topic.
         */
        const val TASK_TYPE_PHRASE = 6
        const val TASK_TYPE_TOPIC = 4
        const val TASK_TYPE_WORD = 5
        /**
         * Length of a topic chat in seconds; startTopicChat turns it into milliseconds and reports
         * it when done.
         */
        private const val TOPIC_DEFAULT_REQUIRE_SEC = 60
        private const val TOPIC_PROGRESS_TICK_MS = 200L
        /**
         * How long onGuideCompleted waits for the avatar model before releasing the greeting
         * anyway.
         */
        private const val WELCOME_LIVE2D_TIMEOUT_MS = 5000L

        // Named bodies of the VM's callbacks, also reached through CallVmThunk, CallVmFloatAction,
        // CallVmStateAction and the other dispatchers.

        @JvmStatic
        fun createQuotaRepository(vm: AvatarCallVM): QuotaRepository =
            QuotaRepository(vm.getApplication<Application>().applicationContext)

        /**
         * The controller talks back to the VM only through these callbacks: label text,
         * formatting, muting the microphone, the low-balance event and ending the call on timeout.
         */
        @JvmStatic
        fun createTrialController(vm: AvatarCallVM): TrialCountdownController = TrialCountdownController(
            scope = vm.viewModelScope,
            repo = vm.quotaRepo,
            onTextUpdates = { visible, text -> updateTimeLeftText(vm, visible, text) },
            formatSec = vm::formatAvatarTimeLeft,
            formatMin = vm::formatAvatarTimeLeft,
            setAiMuted = { muted -> RealtimeCallSession.setMicEnabled(!muted) },
            onShowLowBalanceToast = { vm._events.trySend(LowBalanceWarning) },
            onRequestTrialTerminate = { endCallOnTrialTimeout(vm) },
        )

        @JvmStatic
        fun updateTimeLeftText(vm: AvatarCallVM, visible: Boolean, text: String?) {
            // A hidden label is always stored as null, whatever text comes with it.
            vm._timeLeftText.value = if (visible) text else null
        }

        /**
         * Returns whether the TrialExpired event was accepted by the channel.
         */
        @JvmStatic
        fun emitTrialExpiredEvent(vm: AvatarCallVM) = vm._events.trySend(TrialExpired).isSuccess

        /** The trial time is used up: the call ends as by its close button. */
        @JvmStatic
        fun endCallOnTrialTimeout(vm: AvatarCallVM) {
            // Free chat ends as if the end button was pressed; other entries take the role-play
            // end path.
            if (vm.isFreeChatEntry()) vm.endCallByButton() else vm.endRolePlayCallFromCallStart()
        }

        @JvmStatic
        fun lambdaOnEnd(vm: AvatarCallVM, reason: String) {
            // Logs the reason, then ends the call by the same path as onCleared.
            Logger.i("AvatarCallVM", "call ended: $reason")
            vm.endCall()
        }

        /** Bot audio above the threshold extends the watchdog while the AI is speaking. */
        @JvmStatic
        fun onAiAudioLevelUpdate(vm: AvatarCallVM, level: Float) {
            // A loud level refreshes the watchdog only while the AI is speaking.
            if (level > BOT_AUDIBLE_THRESHOLD && vm._speechState.value == CallState.AI_SPEAKING) {
                vm.refreshAiSpeakingWatchdog()
            }
        }

        @JvmStatic
        fun onUserAudioLevelUpdate(vm: AvatarCallVM, level: Float) {
            vm._userAudioLevel.value = level
        }

        /** Attaches tokens to a message only while its text is still the one that was tokenized. */
        @JvmStatic
        fun withTokensIfTextMatches(text: String, tokens: List<String>, message: ChatMessage): ChatMessage =
            if (message.text == text) message.copy(tokens = tokens) else message

        /**
         * Routes the tokenizer's result through updateChat, so a frozen chat or an unknown id has
         * no effect.
         */
        @JvmStatic
        fun onTokenizerResult(vm: AvatarCallVM, messageId: String, text: String, tokens: List<String>) =
            vm.updateChat(messageId) { withTokensIfTextMatches(text, tokens, it) }

        /** Plays the replay's audio [url]: engine playback first, TtsApiPlayer if the engine declines. */
        @JvmStatic
        fun playReplayAudio(vm: AvatarCallVM, messageId: String, url: String?) {
            // A URL that arrives after the replay was stopped or replaced is dropped.
            if (vm._replayingMessageId.value != messageId) return
            if (url != null && url.isNotBlank()) {
                // If the engine accepts the URL, the message is marked as playing at once, and the
                // engine's completion callback finishes the replay.
                if (RealtimeCallSession.playTtsViaEngine(url) { vm.finishReplay(messageId) }) {
                    vm.updateChat(messageId) { it.copy(isLoadingAudio = false, isPlayingAudio = true) }
                    return
                }
                // If the engine declines, TtsApiPlayer plays the URL and its state callbacks drive
                // the flags and the microphone.
                TtsApiPlayer.playUrl(url) { state -> onReplayStateChanged(vm, messageId, state) }
                return
            }
            // A null or blank URL ends the replay and shows the failure toast.
            vm.finishReplay(messageId)
            vm.toast(R.string.prompt_fetch_failed)
        }

        /**
         * Forwards a TtsApiPlayer state to the private handler of the given VM.
         */
        @JvmStatic
        fun onReplayStateChanged(vm: AvatarCallVM, messageId: String, state: TtsApiPlayer.State) =
            vm.onReplayStateChanged(messageId, state)
    }
}
