/*
 * Drives the UI side of a realtime voice call. It attaches to RealtimeCallSession as an observer
 * and turns that session's events, snapshots and phases into LiveData and StateFlow values, and it
 * keeps an ordered chat transcript in msgList and msgIndex that is republished as chatMessages.
 * bindOngoingCall must run first: it resets per-call flags, attaches, starts phase observation and
 * runs the connected setup at once if the session was already connected. Connected setup swaps the
 * start view for the call view and starts a timer: none for guests, a trial countdown with
 * 30-second usage reports, or a 30-minute countdown that ends the call. Connection loss and exit
 * confirmation pause these timers through one tracker. endCall works out the call length minus
 * connection-loss time, stops the timers, sends unreported trial usage and emits CallEndedEvent
 * once, and the completion, streak and record methods then read that length.
 */
package com.lorrizo.voca.module.call

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.call2.ActiveStateTracker
import androidx.room.SuspendTaskLambda
import app.avatar.call.StreakInfoFetcher
import app.call.CallActionCoroutine
import app.call2.AiShowing
import app.call2.CallSessionCoroutine
import app.call2.FetchHintCoroutine
import app.call2.reportCallCompletion
import callstate.BubbleHidden
import callstate.BubbleUi
import app.call2.CallEndedEvent
import app.call2.CallEvent
import app.call2.CallResult
import app.call2.CallSessionState
import app.call2.NetworkError
import callstate.PromptIdle
import callstate.PromptInput
import callstate.PromptLoading
import callstate.PromptVisible
import callstate.SpeechState
import app.call2.TrialExpiredEvent
import app.call2.UserShowing
import com.android.appfw.BaseVM
import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.Logger
import com.google.gson.Gson
import com.lorrizo.helper.db.DbStore
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.ChatTimeUpdateData
import com.lorrizo.request.data.HintData
import com.lorrizo.request.data.Setting
import com.lorrizo.request.data.StreakInfoData
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TopicStats
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.custom.CustomCallRules
import com.lorrizo.voca.model.manager.ContentModeration
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.model.realtime.CallIssue
import com.lorrizo.voca.model.realtime.CallPhase
import com.lorrizo.voca.model.realtime.RealtimeCallObserver
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.realtime.RealtimeUiEvent
import com.lorrizo.voca.model.realtime.SessionSnapshot
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.ChatRole
import com.lorrizo.voca.model.vo.RecordContracts
import com.lorrizo.voca.model.vo.RecordOverview
import com.lorrizo.voca.model.vo.RecordSubtitle
import com.lorrizo.voca.model.vo.RecordThirdStat
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.call.action.CallEnum
import java.io.IOException
import java.util.Calendar
import kotlin.math.round
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.push.core.PushMessageUtil.Companion.joinText
import app.push.core.PushMessageUtil.Companion.needsSpaceBetween
import app.store.CountdownLabel
import app.store.CountdownTimer
import app.store.ProgressCountDown
import app.store.ProgressCountDownTimer
import app.time.TimeUtils

class CallVM(application: Application) : BaseVM<CallEnum>(application), RealtimeCallObserver {

    companion object {
        private const val INTERRUPT_RECOVERY_TIMEOUT_MS = 2000L
        /**
         * Upper bound for the reply-idea request in promptBody; when it is reached, the response
         * is null and the prompt falls back to idle with a toast.
         */
        private const val PROMPT_FETCH_TIMEOUT_MS = 15000L
        /**
         * Period of the trial usage loop in startQuotaReportJob: every 30 s the seconds counted by
         * the trial tick are sent in one batch.
         */
        private const val REPORT_INTERVAL_MS = 30000L
        /**
         * Calls of at least 60 s count as a finished task. This decides whether the streak check
         * may add today and whether the record overview names the topic.
         */
        private const val TASK_COMPLETE_THRESHOLD_SEC = 60

        /** A tick of the 30-minute timer: shows its label, or hides the time left without one. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onRecordDisplayUpdate(vm: CallVM, remainingMillis: Long, hint: CountdownLabel?) {
            vm.timeLeftVisible.postValue(hint != null)
            // postValue hands the value to the main thread, so a tick can run on any dispatcher.
            vm.timeLeftText.postValue(hint?.let { vm.formatVipRemaining(it) })
        }
    }

    /**
     * With no replay, an event emitted while nobody collects is dropped. The one extra buffer slot
     * lets tryEmit from plain, non-suspending code succeed while a collector is still busy with
     * the previous event.
     */
    private val _events = MutableSharedFlow<CallEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<CallEvent> = _events.asSharedFlow()

    /**
     * Moves Idle → Loading (request running) → Visible (hint shown) → Idle. Any user or AI turn
     * calls dismissPrompt and sends it back to Idle.
     */
    val promptUiState = MutableLiveData<PromptInput>(PromptIdle)
    /**
     * Last hint, paired with the AI sentence it was fetched for. onPromptClick reuses it only
     * while that sentence is still the latest AI text.
     */
    var promptCache: Pair<String, String>? = null
    private var promptJob: Job? = null

    private var dataTA: TAList? = null
    private var topicStats: TopicStats? = null
    private var topicMode: TopicMode? = null
    /**
     * Guards doConnectedSetup so that Connected, InCall and the check made at bind time together
     * promote the view and start timers once per bind.
     */
    private var connectedSetupDone = false
    /**
     * Latch for emitEndCallOnce. It is reset only in bindOngoingCall.
     */
    private var endCallDispatched = false

    val startViewVisible = MutableLiveData(true)
    val callViewVisible = MutableLiveData(false)
    /**
     * Starts true, so isPromptEnabledNow refuses until an answer finishes, an interrupt arrives or
     * a snapshot posts false.
     */
    val aiSpeaking = MutableLiveData(true)
    val interruptVisible = MutableLiveData(false)
    val keyboardMode = MutableLiveData(false)
    val holdModeActive = MutableLiveData(false)
    /**
     * Holds the time of the latest blocked hold-to-talk send. Each post is a fresh timestamp, so
     * an observer sees every occurrence, even two in a row.
     */
    val holdContentBlocked = MutableLiveData<Long>()
    val holdSendFailed = MutableLiveData<Long>()
    val connectionLost = MutableLiveData<Boolean>()
    val recoveryNeeded = MutableLiveData<CallIssue>()
    val userAudioLevel = MutableLiveData<Float>()
    val microEnable = MutableLiveData(true)
    val timeLeftVisible = MutableLiveData(false)
    val timeLeftText = MutableLiveData("")
    private var streakDays: Int = 0
    private var streakRestored: Boolean = false
    val timeProgressText = MutableLiveData("")
    val progressCompleted = MutableLiveData(false)
    val isAvatarMode = MutableLiveData(false)

    /** Hold-to-talk takes presses once the opening is over, while the link is up and the mic on. */
    private val _holdAvailable = MutableStateFlow(false)
    val holdAvailable: StateFlow<Boolean> = _holdAvailable
    /**
     * Set once the opening greeting completes, either live or from a snapshot. Together with
     * linkLost and the mic state, it feeds refreshHoldAvailable.
     */
    private var openingDone = false
    private var linkLost = false

    private fun refreshHoldAvailable() {
        // A null mic value counts as on here, because only an explicit false blocks hold-to-talk.
        _holdAvailable.value = openingDone && !linkLost && microEnable.value != false
    }

    val openingGreeting = MutableLiveData(false)
    val hasOpeningCompleted = MutableLiveData(false)
    /**
     * True while the opening greeting plays. While it is set, bot transcripts update only the
     * bubble, not the chat list, and the interrupt button stays hidden.
     */
    private var openingGreetingPlaying = false
    /**
     * Welcome text that has arrived before the greeting audio started. It is turned into a chat
     * message when OpeningGreetingStarted arrives.
     */
    private var pendingOpeningText: String? = null
    /**
     * The last welcome text already added to the chat. It keeps a live event and a snapshot replay
     * from adding the same opening twice.
     */
    private var appendedOpeningText: String? = null

    private val _speechState = MutableStateFlow(SpeechState.IDLE)
    val speechState: StateFlow<SpeechState> = _speechState
    private val _bubble = MutableStateFlow<BubbleUi>(BubbleHidden)
    val bubble: StateFlow<BubbleUi> = _bubble
    /**
     * Collects the pieces of the AI reply currently in the bubble. It is cleared when a user
     * bubble or hideBubble takes over.
     */
    private val aiBubbleBuffer = StringBuilder()
    private var aiBubbleResponseId = ""

    private fun appendAiBubble(text: String) {
        // Blank pieces are dropped, so a whitespace-only delta neither opens a new bubble nor adds
        // a space.
        val t = text.trim()
        if (t.isEmpty()) return
        // A bubble that is not already showing AI text starts a fresh buffer and a new response id
        // taken from the clock. Later pieces keep that id, so the UI can tell one growing reply
        // from a new one.
        if (_bubble.value !is AiShowing) {
            aiBubbleBuffer.clear()
            aiBubbleResponseId = System.currentTimeMillis().toString()
        }
        // needsSpaceBetween decides whether a separating space goes between the buffered text and
        // the new piece.
        if (needsSpaceBetween(t, aiBubbleBuffer)) aiBubbleBuffer.append(' ')
        aiBubbleBuffer.append(t)
        _bubble.value = AiShowing(aiBubbleBuffer.toString(), aiBubbleResponseId)
    }

    private fun hideBubble() {
        aiBubbleBuffer.clear()
        _bubble.value = BubbleHidden
    }

    /**
     * Records the reasons timers are paused (CONNECTION, EXIT_CONFIRM) against the wall clock.
     * endCall reads its connection totals to take outage time out of the call length.
     */
    private val timerPauses = ActiveStateTracker { System.currentTimeMillis() }
    private var phaseJob: Job? = null
    /**
     * Progress timer, started by startProgress only for topics that were not yet completed.
     * pauseTimers and resumeTimers cancel it and rebuild it from remainingMs.
     */
    var progressCountDown: ProgressCountDown? = null
    private var countdown: CountdownTimer? = null
    /**
     * Set when the call view is first shown. onPhase(Failed) uses it with everEnteredCallUi to
     * tell a failed connect from a dropped call.
     */
    private var callStartTimeMs = 0L
    /**
     * Start of the timed chat, set by the first startCountdown after promotion. It stays 0 while a
     * guide holds the timers back, and endCall then records no duration.
     */
    private var chatStartTimeMs = 0L
    /**
     * True when the topic was not complete at bind time. Callers can compare it with
     * progressCompleted to see whether this call finished it.
     */
    private var wasIncompleteAtEntry = false
    private var everEnteredCallUi = false
    private var isGuest = false
    private var waitingForGuide = false
    private var connectedWhileGuide = false

    private val quotaRepository: QuotaRepository by lazy { quotaRepoDelegate() }
    /**
     * null means no trial limit: preflight found a VIP, or resumeAfterUpgrade cleared the trial,
     * and startCountdown runs the 30-minute timer. A number is the trial seconds left, and
     * startCountdown runs the trial countdown instead.
     */
    private var trialRemainingSec: Int? = null
    /**
     * Trial seconds used but not reported yet. Each trial tick adds one, and flushQuotaReport,
     * endCall and resumeAfterUpgrade reset it.
     */
    var pendingReportSec = 0
    private var trialCountdownJob: Job? = null
    private var trialReportJob: Job? = null
    private var trialExhaustedDispatched = false
    /**
     * Trial seconds still left. It survives a pause, so resumeTimers can relaunch the tick from
     * where it stopped.
     */
    var trialTickingSec = 0

    /**
     * Call length in seconds, minus connection-loss time. endCall sets it, and the streak,
     * completion and overview code read it afterwards.
     */
    private var callDurationSec = 0
    private var recordOverviewJson: String = ""
    /**
     * Order number reserved when the bot starts listening. The user message for that turn takes it
     * even if its transcript arrives after the AI reply has been added.
     */
    private var pendingUserOrder: Long? = null
    /**
     * Shared counter behind ChatMessage.order, which publishMessages sorts by.
     */
    private var orderSeq = 0L
    /**
     * The message whose TTS is loading or playing. Async callbacks compare against it and drop
     * results for a message the user has since moved away from.
     */
    private var activeTtsMessageId: String? = null

    /**
     * Messages in insertion order, with msgIndex mapping each id to its position. In this class
     * entries are only appended or replaced, so stored positions stay valid.
     */
    private val msgList = ArrayList<ChatMessage>()
    private val msgIndex = HashMap<String, Int>()
    val chatMessages = MutableLiveData<List<ChatMessage>>(emptyList())

    /**
     * Callers of awaitTokens waiting per message id. completeTokenWaiters resumes them all at once
     * and removes the entry.
     */
    private val tokenWaiters = mutableMapOf<String, MutableList<CompletableDeferred<List<String>?>>>()

    var chatTimeUpdateData: ChatTimeUpdateData? = null

    fun getQuotaRepo() = quotaRepository

    private fun quotaRepoDelegate() = QuotaRepository(getApplication<Application>().applicationContext)

    fun bindOngoingCall(
        data: TAList,
        topicMode: TopicMode,
        waitingForGuide: Boolean,
        trialRemainingSec: Int? = null,
        isGuest: Boolean = false,
    ) {
        // Per-call state is reset before the session is attached, so callbacks delivered from here
        // on see fresh flags.
        dataTA = data
        this.topicMode = topicMode
        this.trialRemainingSec = trialRemainingSec
        this.isGuest = isGuest
        endCallDispatched = false
        connectedSetupDone = false
        promptUiState.value = PromptIdle
        promptCache = null
        setWaitingForGuide(waitingForGuide)
        val completed = dataTA?.isCompleted() == true
        timeProgressText.value = if (completed) getApplication<Application>().getString(R.string.completed) else ""
        progressCompleted.value = completed
        // Falls back to false when no topic is bound.
        wasIncompleteAtEntry = dataTA?.let { !it.isCompleted() } ?: false
        openingGreetingPlaying = false
        openingGreeting.postValue(false)
        hasOpeningCompleted.postValue(false)
        pendingOpeningText = null
        // Mic levels are posted, so they can arrive from any thread.
        RealtimeCallSession.userAudioLevelListener = { level -> userAudioLevel.postValue(level) }
        RealtimeCallSession.attach(this)
        // Observation comes before the connected check, so a phase change between them still
        // reaches doConnectedSetup, which runs only once.
        observeSessionPhase()
        // Covers binding to a session that connected before this view model existed, when no new
        // Connected phase may follow.
        maybeRunConnectedSetup()
    }

    fun setWaitingForGuide(waiting: Boolean) {
        waitingForGuide = waiting
        // A new guide state forgets any connection seen during an earlier guide, so
        // onCallGuideCompleted starts timers only for a connection made while this guide was up.
        connectedWhileGuide = false
    }

    fun onHoldPressStarted() {
        // Stops every kind of TTS playback and any bot audio that can still be heard before the
        // user starts talking.
        clearAnyTtsState()
        RealtimeCallSession.stopTtsViaEngine()
        TtsApiPlayer.stop()
        RealtimeCallSession.interruptIfBotStillAudible()
    }

    /**
     * Maps each realtime event onto the speech state, visibility flags, the bubble and the chat
     * list. Camera events are ignored here.
     */
    override fun onEvent(event: RealtimeUiEvent) {
        when (event) {
            is RealtimeUiEvent.BotListening -> {
                _speechState.value = SpeechState.USER_SPEAKING
                // Reserves the user turn's order number now, before the reply can take a later
                // one.
                pendingUserOrder = orderSeq++
            }
            is RealtimeUiEvent.BotThinking -> _speechState.value = SpeechState.THINKING
            is RealtimeUiEvent.BotAnswering -> {
                _speechState.value = SpeechState.AI_SPEAKING
                aiSpeaking.postValue(true)
                dismissPrompt()
                // The interrupt button appears for normal answers but not during the opening
                // greeting.
                interruptVisible.postValue(!openingGreetingPlaying)
            }
            is RealtimeUiEvent.BotAnswerFinished,
            is RealtimeUiEvent.BotInterrupted -> {
                _speechState.value = SpeechState.IDLE
                aiSpeaking.postValue(false)
                interruptVisible.postValue(false)
                // Bot transcripts are merged with append=true, which never fetches tokens. Tokens
                // for the finished reply are fetched here, once.
                flushPendingBotTokens()
            }
            is RealtimeUiEvent.UserTranscript -> handleUserTranscript(event.itemId, event.text, event.local)
            is RealtimeUiEvent.BotTranscript -> handleBotTranscript(event.itemId, event.text)
            is RealtimeUiEvent.WelcomeTextResolved -> {
                // The text is only stored here. It becomes a chat message when
                // OpeningGreetingStarted arrives, and appendedOpeningText is cleared so that
                // message is not mistaken for a duplicate.
                pendingOpeningText = event.text
                appendedOpeningText = null
                openingGreetingPlaying = true
                openingGreeting.postValue(true)
            }
            is RealtimeUiEvent.OpeningGreetingStarted -> {
                openingGreetingPlaying = true
                openingGreeting.postValue(true)
                pendingOpeningText?.let {
                    pendingOpeningText = null
                    appendAiOpeningMessage(it)
                }
            }
            is RealtimeUiEvent.OpeningGreetingCompleted -> {
                openingGreetingPlaying = false
                openingGreeting.postValue(false)
                hasOpeningCompleted.postValue(true)
                openingDone = true
                refreshHoldAvailable()
            }
            is RealtimeUiEvent.ContentBlocked -> {
                CenterToast.show(getApplication<Application>(), R.string.chat_content_blocked)
                holdContentBlocked.postValue(System.currentTimeMillis())
            }
            is RealtimeUiEvent.HoldSendFailed -> {
                CenterToast.show(getApplication<Application>(), R.string.hold_send_failed)
                holdSendFailed.postValue(System.currentTimeMillis())
            }
            is RealtimeUiEvent.ConnectionLost -> {
                _speechState.value = SpeechState.IDLE
                aiSpeaking.postValue(false)
                interruptVisible.postValue(false)
                connectionLost.postValue(true)
                linkLost = true
                refreshHoldAvailable()
                // Timers pause only when the tracker's add returns true, and resume only when its
                // remove returns true.
                if (timerPauses.add(CallSessionState.CONNECTION)) pauseTimers()
            }
            is RealtimeUiEvent.Reconnected -> {
                connectionLost.postValue(false)
                linkLost = false
                refreshHoldAvailable()
                if (timerPauses.remove(CallSessionState.CONNECTION)) resumeTimers()
            }
            is RealtimeUiEvent.Issue -> CenterToast.show(getApplication<Application>(), event.issue.messageRes)
            is RealtimeUiEvent.RecoveryNeeded -> {
                connectionLost.postValue(false)
                recoveryNeeded.postValue(event.issue)
            }
            is RealtimeUiEvent.ServerError -> Logger.e("UI", "Realtime server error: ${event.raw}")
            is RealtimeUiEvent.ClientError -> Logger.e("CallVM", "Realtime client error", event.cause)
            is RealtimeUiEvent.CameraStateChanged,
            is RealtimeUiEvent.CameraAvailabilityChanged,
            is RealtimeUiEvent.CameraFailed,
            is RealtimeUiEvent.CameraPreviewChanged -> Unit
        }
    }

    /**
     * Replays a session snapshot into this view model. Opening entries are skipped, because
     * restoreOpeningFromSnapshot adds the welcome text itself. User entries pass through the
     * normal transcript validation.
     */
    override fun onSnapshot(snapshot: SessionSnapshot) {
        restoreOpeningFromSnapshot(snapshot)
        for (entry in snapshot.transcripts) {
            when {
                entry.isUser -> handleUserTranscript(entry.itemId, entry.text)
                entry.isOpening -> Unit
                else -> handleBotTranscript(entry.itemId, entry.text)
            }
        }
        aiSpeaking.postValue(snapshot.aiSpeaking)
    }

    /**
     * Connected and InCall both lead to doConnectedSetup, and its guard makes the later one a
     * no-op.
     */
    override fun onPhase(phase: CallPhase) {
        when (phase) {
            is CallPhase.Connected -> doConnectedSetup()
            is CallPhase.InCall -> {
                doConnectedSetup()
            }
            is CallPhase.Ended -> {
                aiSpeaking.postValue(false)
                countdown?.cancel()
                progressCountDown?.stop()
                emitEndCallOnce()
                // A normal end and an error end both emit the end event, but only an error end
                // shows the toast.
                if (RealtimeCallSession.getLastEndWasError()) {
                    showConnectionError()
                }
            }
            is CallPhase.Failed -> {
                aiSpeaking.postValue(false)
                countdown?.cancel()
                progressCountDown?.stop()
                // A failure before the call view was ever shown returns to the start view without
                // ending the call. A failure after that shows the error and ends the call.
                if (!everEnteredCallUi && callStartTimeMs <= 0L) {
                    startViewVisible.postValue(true)
                    callViewVisible.postValue(false)
                    showConnectionError()
                } else {
                    showConnectionError()
                    emitEndCallOnce()
                }
            }
            else -> Unit
        }
    }

    private fun observeSessionPhase() {
        // Cancels an earlier observer, so rebinding leaves one phase coroutine running.
        phaseJob?.cancel()
        phaseJob = viewModelScope.launch { phaseBody() }
    }

    private fun handleUserTranscript(itemId: String, text: String, local: Boolean = false) {
        val transcript = text.trim()
        // Local transcripts skip the check. Remote ones made only of punctuation or spaces, such
        // as "..." or " ?", are logged and dropped, while "ok" or "你好" pass.
        if (!local && isInvalidTranscript(transcript)) {
            Logger.w("UI", "drop invalid user transcript itemId=$itemId text=\"$transcript\"")
            return
        }
        if (transcript.isNotEmpty()) {
            upsertMessage(itemId, ChatRole.USER, transcript, false)
            dismissPrompt()
            checkUserGrammar(itemId, transcript)
            // During an AI answer the bubble keeps showing the AI text. The user transcript still
            // goes to the list.
            if (_speechState.value != SpeechState.AI_SPEAKING) {
                aiBubbleBuffer.clear()
                _bubble.value = UserShowing(transcript)
            }
        }
    }

    private fun handleBotTranscript(itemId: String, text: String) {
        // An empty item id is ignored.
        if (itemId.isEmpty()) return
        appendAiBubble(text)
        // During the opening, the greeting text reaches the bubble only. The chat message comes
        // from appendAiOpeningMessage.
        if (openingGreetingPlaying) return
        // Remembers the reply, so flushPendingBotTokens can fetch its tokens once the answer
        // finishes.
        pendingBotMsgId = itemId
        upsertMessage(id = itemId, role = ChatRole.AI, text = text, append = true)
    }

    /**
     * Inserts or updates a message by id, then republishes. For an existing id with append set,
     * the incoming piece is joined to the stored text, for example "How are" plus "you" through
     * joinText. Otherwise the text is replaced. Tokens are kept only when the text is unchanged. A
     * user message also loses its correction result and panel on every update. A new id takes the
     * reserved user order or the next orderSeq value. Tokens are fetched only for non-append
     * updates whose final text differs from the old text.
     */
    private fun upsertMessage(id: String, role: ChatRole, text: String, append: Boolean) {
        Logger.i("upsertMessage", text)
        val incoming = text.trim()
        if (incoming.isEmpty()) return
        var oldText: String? = null
        var merged = incoming
        msgIndex[id]?.also { idx ->
            val cur = msgList[idx]
            oldText = cur.text
            if (append && cur.text.isNotBlank()) merged = joinText(cur.text, incoming)
            val tokens = if (merged != cur.text) null else cur.tokens
            msgList[idx] = if (role == ChatRole.USER) {
                cur.copy(text = merged, tokens = tokens, correctionResult = null, showCorrectionPanel = false)
            } else {
                cur.copy(text = merged, tokens = tokens)
            }
        } ?: run {
            val order = when {
                // The reserved number is used once and then cleared, so a second user message in
                // the same turn takes a fresh number.
                role == ChatRole.USER && pendingUserOrder != null -> pendingUserOrder!!.also { pendingUserOrder = null }
                else -> orderSeq++
            }
            val message = ChatMessage(id = id, role = role, text = incoming, order = order)
            oldText = null
            msgIndex[id] = msgList.size
            msgList.add(message)
        }
        publishMessages()
        if (!append) {
            // The id is in msgIndex by now, since one of the branches above found it or added it.
            val finalText = msgList[msgIndex[id]!!].text
            if (finalText != oldText) fetchTokensForMessage(id, finalText)
        }
    }

    /**
     * Applies block to the message and republishes. An unknown id is ignored.
     */
    fun updateMessageById(messageId: String, block: (ChatMessage) -> ChatMessage) {
        val idx = msgIndex[messageId] ?: return
        msgList[idx] = block(msgList[idx])
        publishMessages()
    }

    private fun publishMessages() {
        // Posts a copy sorted by order, so the reserved user turn shows before the AI reply it
        // preceded.
        chatMessages.postValue(msgList.sortedBy { it.order })
    }

    private fun isInvalidTranscript(t: String): Boolean {
        val s = t.trim()
        if (s.isEmpty()) return true
        return s.none { it.isLetterOrDigit() || isChinese(it) }
    }

    /**
     * True only for the CJK Unified Ideographs block, U+4E00 to U+9FFF.
     */
    private fun isChinese(c: Char) = c in '\u4E00'..'\u9FFF'

    @Throws(IOException::class)
    private fun readRaw(resId: Int): String =
        getApplication<Application>().resources.openRawResource(resId)
            .bufferedReader(Charsets.UTF_8)
            .use { it.readText() }

    fun hasAudioPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun showGoToSettingsDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Microphone permission required")
        builder.setMessage("You have denied microphone permission. Please enable it in Settings to continue.")
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton("Go to Settings") { dialog, _ ->
            dialog.dismiss()
            openAppSettings(context)
        }
        builder.show()
    }

    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            // Needed because the context passed in may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun isGuest(): Boolean = isGuest

    fun setAvatarVisualMode(isAvatar: Boolean) {
        isAvatarMode.postValue(isAvatar)
    }

    fun muteRtcCapture(mute: Boolean) {
        // The flag is inverted: muting disables capture.
        RealtimeCallSession.setMicrophoneCaptureEnabled(!mute)
    }

    /**
     * Turns the quota check into a call decision and stores trialRemainingSec, which
     * startCountdown reads later. A VIP clears the trial limit. A trial is clamped into Int range,
     * so -5 becomes 0 and 5,000,000,000 becomes Int.MAX_VALUE. An exhausted quota stores 0. A
     * network failure returns an error and leaves the stored value unchanged.
     */
    internal suspend fun preflight(): CallResult {
        return when (val eligibility = quotaRepository.checkEligibility()) {
            is QuotaRepository.Eligibility.Vip -> {
                trialRemainingSec = null
                CallResult.Proceed(null)
            }
            is QuotaRepository.Eligibility.Trial -> {
                val sec = eligibility.view.remainingSeconds.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
                trialRemainingSec = sec
                CallResult.Proceed(sec)
            }
            is QuotaRepository.Eligibility.Exhausted -> {
                trialRemainingSec = 0
                CallResult.Exhausted
            }
            is QuotaRepository.Eligibility.NetworkFailed -> NetworkError(eligibility.cause)
        }
    }

    /**
     * Whichever of endCall, a countdown expiry or an Ended or Failed phase comes first emits the
     * event. Later calls return before doing anything.
     */
    internal fun emitEndCallOnce() {
        if (endCallDispatched) return
        endCallDispatched = true
        _events.tryEmit(CallEndedEvent)
        hideBubble()
    }

    private fun showConnectionError() {
        CenterToast.show(getApplication<Application>(), R.string.connection_error)
    }

    /**
     * While a guide is showing, the call view is shown at once, but timers wait for
     * onCallGuideCompleted.
     */
    private fun doConnectedSetup() {
        if (connectedSetupDone) return
        connectedSetupDone = true
        if (waitingForGuide) {
            connectedWhileGuide = true
            promoteToCallView(startTimer = false)
            return
        }
        promoteToCallView(startTimer = true)
    }

    private fun promoteToCallView(startTimer: Boolean) {
        startViewVisible.postValue(false)
        callViewVisible.postValue(true)
        everEnteredCallUi = true
        callStartTimeMs = System.currentTimeMillis()
        // Clears the chat clock, so the next startCountdown sets the start of timed chat.
        chatStartTimeMs = 0L
        if (startTimer) {
            startCountdown()
            if (dataTA?.isCompleted() == false) startProgress()
        }
    }

    fun onCallGuideCompleted() {
        waitingForGuide = false
        // If no connection happened during the guide, nothing starts here. A later
        // doConnectedSetup starts the timers, because waitingForGuide is now false.
        if (connectedWhileGuide) {
            startCountdown()
            if (dataTA?.isCompleted() == false) startProgress()
        }
        RealtimeCallSession.releaseOpening()
    }

    private fun startCountdown() {
        // Kept when already set, so resumeAfterUpgrade restarts the countdown without moving the
        // duration's start.
        if (chatStartTimeMs == 0L) chatStartTimeMs = System.currentTimeMillis()
        // Guests get no timer and no time label.
        if (isGuest) {
            timeLeftVisible.postValue(false)
            return
        }
        val trialSec = trialRemainingSec
        if (trialSec != null) {
            startTrialCountdown(trialSec)
            startQuotaReportJob()
            return
        }
        val cd = CountdownTimer(
            viewModelScope,
            { ms, hint -> onRecordDisplayUpdate(this, ms, hint) },
            { emitEndCallOnce() },
        )
        countdown = cd
        // Clears any earlier job before the remaining time and the tick job are set.
        cd.cancel()
        // 30 minutes
        cd.remainingMillis = 1_800_000L
        cd.job = viewModelScope.launch(Dispatchers.Main.immediate) { cd.runTicks() }
    }

    private fun startProgress() {
        viewModelScope.launch(Dispatchers.Main.immediate) { progressBody() }
    }

    /**
     * Restarts the trial countdown from totalSec and shows the formatted time at once, before the
     * first tick.
     */
    private fun startTrialCountdown(totalSec: Int) {
        trialCountdownJob?.cancel()
        trialExhaustedDispatched = false
        trialTickingSec = totalSec
        timeLeftVisible.postValue(true)
        timeLeftText.postValue(formatTrialRemaining(totalSec))
        launchTrialTick()
    }

    private fun launchTrialTick() {
        trialCountdownJob = viewModelScope.launch(Dispatchers.Main.immediate) {
            // Each second takes one from the time left and adds one to the unreported usage.
            // Starting from 3, the loop ends after three ticks. A pause cancels it inside delay,
            // so the exhaustion check after the loop runs only when time truly ran out.
            while (trialTickingSec > 0) {
                delay(1000)
                trialTickingSec--
                pendingReportSec++
                timeLeftText.postValue(formatTrialRemaining(trialTickingSec))
            }
            if (!trialExhaustedDispatched) onTrialExhausted()
        }
    }

    private fun startQuotaReportJob() {
        trialReportJob?.cancel()
        // This loop is not stopped by pauseTimers, but while paused pendingReportSec does not
        // grow, so those flushes return early.
        trialReportJob = viewModelScope.launch {
            while (true) {
                delay(REPORT_INTERVAL_MS)
                flushQuotaReport()
            }
        }
    }

    suspend fun flushQuotaReport() {
        // The count is read and zeroed before the request, so seconds ticked while it runs go into
        // the next report.
        val pending = pendingReportSec
        if (pending <= 0) return
        pendingReportSec = 0
        val view = quotaRepository.reportUsage(pending, "call:realtime")
        // The server's answer can end the trial before the local counter reaches zero.
        if (view != null && !view.eligible && !trialExhaustedDispatched) onTrialExhausted()
    }

    /**
     * Runs once per trial. It stops the tick and the report loop, records exhaustion locally,
     * turns the mic and hold-to-talk off, starts the background body and then emits
     * TrialExpiredEvent.
     */
    fun onTrialExhausted() {
        if (trialExhaustedDispatched) return
        trialExhaustedDispatched = true
        trialCountdownJob?.cancel()
        trialReportJob?.cancel()
        quotaRepository.markExhaustedLocally()
        RealtimeCallSession.setMicEnabled(false)
        microEnable.value = false
        refreshHoldAvailable()
        viewModelScope.launch { onTrialExhaustedBody() }
        _events.tryEmit(TrialExpiredEvent)
    }

    /**
     * Clears trial state so startCountdown takes the 30-minute path. Unreported trial seconds are
     * discarded, not sent.
     */
    fun resumeAfterUpgrade() {
        trialCountdownJob?.cancel()
        trialReportJob?.cancel()
        trialRemainingSec = null
        trialExhaustedDispatched = false
        pendingReportSec = 0
        RealtimeCallSession.setMicEnabled(true)
        microEnable.value = true
        refreshHoldAvailable()
        timeLeftVisible.postValue(false)
        timeLeftText.postValue("")
        startCountdown()
    }

    fun getCallDurationSec(): Int = callDurationSec

    fun getStreakDays(): Int = streakDays

    fun getStreakRestored(): Boolean = streakRestored

    /**
     * Decides whether finishing this call adds a streak day. It reads callDurationSec, so it gives
     * the intended result only after endCall. If today already counts, or the call was shorter
     * than 60 s, streakDays is the server's count and restored is false. Otherwise streakDays is
     * that count plus one, or 1 when the server gives none, and restored is true when yesterday
     * did not count. Any failure is only logged, and both fields keep their earlier values.
     */
    suspend fun fetchStreakBeforeComplete() {
        runCatching {
            val now = Calendar.getInstance()
            val todayDay = now.get(Calendar.DAY_OF_MONTH)
            val monthStart = (now.clone() as Calendar).apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val response = withContext(Dispatchers.IO) { streakInfoBody(monthStart) }
            val records = response.data?.record ?: emptyList()
            val today = records.firstOrNull { it.day == todayDay }
            if (today != null && today.isStreak) {
                streakRestored = false
                streakDays = response.data?.streakInfo?.todayActive ?: 0
                Logger.i("streakCheck", "todayAlreadyChecked, skip flame")
                return@runCatching
            }
            if (callDurationSec < TASK_COMPLETE_THRESHOLD_SEC) {
                streakRestored = false
                streakDays = response.data?.streakInfo?.todayActive ?: 0
                Logger.i("streakCheck", "duration=${callDurationSec}s < 60s, skip flame")
                return@runCatching
            }
            // For example, with todayDay 15, yesterday is day 14 of this month's records. On day
            // 1, the previous month is fetched and its last day is checked, which is day 30 when
            // that month has 30 days.
            val yesterdayStreak = if (todayDay > 1) {
                records.firstOrNull { it.day == todayDay - 1 }?.isStreak == true
            } else {
                // Yesterday falls in the previous month: look up its last day
                val lastMonth = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
                val lastMonthStart = (lastMonth.clone() as Calendar).apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val lastDay = lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
                val previous = withContext(Dispatchers.IO) { streakInfoBody(lastMonthStart) }
                previous.data?.record?.firstOrNull { it.day == lastDay }?.isStreak == true
            }
            streakRestored = !yesterdayStreak
            val days = response.data?.streakInfo?.let { 1 + it.todayActive } ?: 1
            streakDays = days
            Logger.i(
                "streakCheck",
                "todayDay=$todayDay yesterdayStreak=$yesterdayStreak restored=$streakRestored days=$days",
            )
        }.exceptionOrNull()?.let { e ->
            Logger.e("fetchStreakBeforeComplete failed", e.message ?: "unknown")
        }
    }

    /**
     * Formats trial time left, with negative values shown as 0. Exact multiples above a minute
     * show one minute less, so 180 gives 2, as do 179 and 120 → 1. Otherwise whole minutes are
     * shown: 61 and 60 give 1. Below 60, seconds are shown, so 59 gives 59.
     */
    fun formatTrialRemaining(secLeft: Int): String {
        val sec = secLeft.coerceAtLeast(0)
        return when {
            sec > 60 && sec % 60 == 0 -> "体验时长：剩余 ${(sec / 60) - 1} 分钟"
            sec >= 60 -> "体验时长：剩余 ${sec / 60} 分钟"
            else -> "体验时长：剩余 $sec 秒"
        }
    }

    private fun formatVipRemaining(hint: CountdownLabel): String {
        // The unit follows the label's isMinutes flag: minutes or seconds.
        val unit = if (hint.isMinutes) "分钟" else "秒"
        return "剩余 ${hint.value} $unit"
    }

    fun getWasIncompleteAtEntry(): Boolean = wasIncompleteAtEntry

    fun hasEnteredCallUi(): Boolean = everEnteredCallUi

    fun setProgressTextIfChanged(newText: String) {
        // Uses setValue, which LiveData allows only on the main thread.
        if (timeProgressText.value != newText) {
            timeProgressText.value = newText
        }
    }

    fun isTaskCompleted(): Boolean = progressCompleted.value == true

    fun getTopicStats(): TopicStats? = null

    fun getTopicTitle(): String {
        // Empty when no topic is bound. The mode defaults to ROLE_PLAY.
        val data = dataTA ?: return ""
        return CustomCallRules.displayTitle(data, topicMode ?: TopicMode.ROLE_PLAY)
    }

    private var pendingBotMsgId: String? = null

    /**
     * Reads the published list, so it can lag msgList until the last post is delivered.
     */
    private fun findLastAiSentence(): String? =
        chatMessages.value?.lastOrNull { it.role == ChatRole.AI }?.text

    /**
     * Returns stored tokens at once. Otherwise it starts a fetch for the current text and waits
     * for completeTokenWaiters on this id. After timeoutMs (8 s by default) it returns null, and
     * loadSentenceWordDetail then splits the sentence on whitespace instead.
     */
    suspend fun awaitTokens(messageId: String, timeoutMs: Long = 8000L): List<String>? {
        msgIndex[messageId]?.let { idx ->
            msgList[idx].tokens?.let { return it }
        }
        msgIndex[messageId]?.let { idx ->
            val text = msgList[idx].text
            if (text.isNotBlank()) fetchTokensForMessage(messageId, text)
        }
        val waiter = CompletableDeferred<List<String>?>()
        tokenWaiters.getOrPut(messageId) { mutableListOf() }.add(waiter)
        return withTimeoutOrNull(timeoutMs) { waiter.await() }
    }

    fun completeTokenWaiters(messageId: String, tokens: List<String>?) {
        // Every waiter for the id receives the same result, null included, and the entry is
        // removed.
        tokenWaiters.remove(messageId)?.forEach { it.complete(tokens) }
    }

    private fun dismissPrompt() {
        // Any user or AI turn clears the cached hint and sends the prompt back to Idle. A request
        // that is still loading is cancelled, so its result is never shown.
        promptCache = null
        val state = promptUiState.value
        if (state is PromptLoading) {
            promptJob?.cancel()
            promptJob = null
            promptUiState.value = PromptIdle
        } else if (state is PromptVisible) {
            promptUiState.value = PromptIdle
        }
    }

    private fun clearAnyTtsState() {
        // Clears loading and playing flags on the message with active TTS. Nothing happens when no
        // TTS is active.
        val id = activeTtsMessageId ?: return
        updateMessageById(id) { it.copy(isLoadingAudio = false, isPlayingAudio = false) }
        activeTtsMessageId = null
    }

    fun getRecordOverviewJson(): String = recordOverviewJson

    /**
     * Sends the finished call to the server and returns whether the report succeeded. Duration is
     * at least 1 s. Built-in topics map ROLE_PLAY to 1 and TUTOR to 2, while custom topics use
     * CustomCallRules. The overview JSON is built first, so getRecordOverviewJson has it even when
     * the report fails. After 30 s, or when no topic is bound, the result is false.
     */
    suspend fun reportCallCompletion(): Boolean {
        val topic = dataTA ?: return false
        val topicId = topic.id
        val duration = callDurationSec.toLong().coerceAtLeast(1L)
        val mode = topicMode ?: TopicMode.ROLE_PLAY
        val chatTimeType = if (topic.isCustom) {
            CustomCallRules.chatTimeType(mode)
        } else when (mode) {
            TopicMode.ROLE_PLAY -> 1
            TopicMode.TUTOR -> 2
        }
        val title = CustomCallRules.chatTimeTitle(topic, mode)
        val isCustom = topic.isCustom
        recordOverviewJson = RecordContracts.toJson(buildRecordOverview())
        return withTimeoutOrNull(30_000L) {
            reportCompletionBody(topicId, chatTimeType, duration, title, isCustom)
        } ?: false
    }

    /**
     * Builds the overview from the sum of message text lengths, called wordCount. With 300 it
     * gives 20 sentences (300/15) and 12 words (300/20 − 3). With 30, the word figure would be
     * negative and is clamped to 0. The topic title is included only for calls of at least 60 s
     * with a non-blank title. Subtitles follow insertion order.
     */
    private fun buildRecordOverview(): RecordOverview {
        val wordCount = getTotalWordCount()
        val taskCompleted = callDurationSec >= TASK_COMPLETE_THRESHOLD_SEC
        val taskName = getTopicTitle().takeIf { taskCompleted && it.isNotBlank() }
        return RecordOverview(
            topic = taskName,
            learnedSentences = maxOf(0, round(wordCount / 15f).toInt()),
            learnedWords = maxOf(0, round(wordCount / 20f - 3f).toInt()),
            thirdStat = RecordThirdStat(kind = "duration", value = callDurationSec),
            subtitles = msgList.map { msg ->
                RecordSubtitle(
                    kind = if (msg.role == ChatRole.USER) "local" else "remote",
                    content = msg.text,
                )
            },
            expressionTips = RecordContracts.expressionTipsOf(msgList),
        )
    }

    /**
     * Adds up the character length of every message, spaces included.
     */
    fun getTotalWordCount(): Int = msgList.sumOf { it.text.length }

    /**
     * Insertion order, not display order, and the same order as getTranscriptRoles, so the two
     * arrays line up by index.
     */
    fun getTranscriptTexts(): Array<String> = msgList.map { it.text }.toTypedArray()

    fun getTranscriptRoles(): Array<String> = msgList.map {
        if (it.role == ChatRole.USER) "user" else "ai"
    }.toTypedArray()

    /**
     * Stops each timer while keeping its remaining time. The jobs are set to null, and
     * resumeTimers restarts only the timers it finds null.
     */
    private fun pauseTimers() {
        progressCountDown?.let { cd ->
            if (!cd.finished) {
                cd.timer?.cancel()
                cd.timer = null
            }
        }
        countdown?.let { cd ->
            cd.job?.cancel()
            cd.job = null
        }
        trialCountdownJob?.cancel()
        trialCountdownJob = null
    }

    private fun resumeTimers() {
        progressCountDown?.let { cd ->
            if (!cd.finished && cd.timer == null && cd.remainingMs > 0) {
                cd.timer?.cancel()
                cd.onProcess(TimeUtils.formatMillis(cd.remainingMs))
                cd.timer = ProgressCountDownTimer(cd.remainingMs, cd).start()
            }
        }
        countdown?.let { cd ->
            if (cd.job == null && cd.remainingMillis > 0L) {
                cd.job = cd.scope.launch(Dispatchers.Main.immediate) { cd.runTicks() }
            }
        }
        // The relaunched loop carries on from trialTickingSec, which the pause kept.
        if (trialCountdownJob == null && trialTickingSec > 0) launchTrialTick()
    }

    fun onUserMessageStateClick(messageId: String) {
        val idx = msgIndex[messageId] ?: return
        val msg = msgList[idx]
        val correction = msg.correctionResult
        // The panel toggles only for messages whose correction found errors.
        if (correction == null || !correction.hasErrors) return
        msgList[idx] = msg.copy(showCorrectionPanel = !msg.showCorrectionPanel)
        publishMessages()
    }

    fun onAiMessageTranslateClick(messageId: String) {
        val idx = msgIndex[messageId] ?: return
        val msg = msgList[idx]
        if (msg.role != ChatRole.AI) return
        if (msg.isTranslating) return
        // A translation that already exists only toggles visibility. A click while a translation
        // is in progress is ignored. Otherwise the message is marked as translating and the
        // request is started.
        if (!msg.translation.isNullOrBlank()) {
            updateMessageById(messageId) { it.copy(isTranslationVisible = !it.isTranslationVisible) }
            return
        }
        updateMessageById(messageId) { it.copy(isTranslating = true) }
        viewModelScope.launch { translateBody(messageId, msg) }
    }

    /**
     * A click on a message that is loading or playing stops all TTS. Any other click stops the
     * previous TTS, marks this message as loading and resolves an audio URL. That URL goes to the
     * call engine first and to TtsApiPlayer when the engine does not take it. Each callback checks
     * activeTtsMessageId, so a result for a message the user has since left is dropped.
     */
    fun onAiMessageSpeakerClick(messageId: String) {
        val idx = msgIndex[messageId] ?: return
        val msg = msgList[idx]
        if (msg.role != ChatRole.AI) return
        if (msg.isPlayingAudio || msg.isLoadingAudio) {
            RealtimeCallSession.stopTtsViaEngine()
            TtsApiPlayer.stop()
            clearAnyTtsState()
            return
        }
        clearAnyTtsState()
        RealtimeCallSession.stopTtsViaEngine()
        activeTtsMessageId = messageId
        updateMessageById(messageId) { it.copy(isLoadingAudio = true, isPlayingAudio = false) }
        TtsApiPlayer.resolveAudioUrl(msg.text, viewModelScope) { url ->
            if (activeTtsMessageId != messageId) return@resolveAudioUrl
            if (!url.isNullOrBlank()) {
                // The engine's completion callback clears the flags only if this message is still
                // the active one.
                val playedByEngine = RealtimeCallSession.playTtsViaEngine(url) {
                    if (activeTtsMessageId == messageId) {
                        updateMessageById(messageId) { it.copy(isLoadingAudio = false, isPlayingAudio = false) }
                        activeTtsMessageId = null
                    }
                }
                if (playedByEngine) {
                    updateMessageById(messageId) { it.copy(isLoadingAudio = false, isPlayingAudio = true) }
                } else {
                    playAiTtsFallback(messageId, url)
                }
            } else {
                updateMessageById(messageId) { it.copy(isLoadingAudio = false, isPlayingAudio = false) }
                if (activeTtsMessageId == messageId) activeTtsMessageId = null
            }
        }
    }

    fun onAiMessageHideClick(messageId: String) {
        val idx = msgIndex[messageId] ?: return
        val msg = msgList[idx]
        if (msg.role != ChatRole.AI) return
        // Hiding remembers whether the translation was showing, and unhiding restores exactly
        // that.
        if (msg.isHidden) {
            updateMessageById(messageId) {
                it.copy(
                    isTranslationVisible = it.wasTranslationVisibleBeforeHide,
                    isHidden = false,
                    wasTranslationVisibleBeforeHide = false,
                )
            }
            return
        }
        updateMessageById(messageId) {
            it.copy(
                isTranslationVisible = false,
                isHidden = true,
                wasTranslationVisibleBeforeHide = it.isTranslationVisible,
            )
        }
    }

    private fun fetchTokensForMessage(messageId: String, text: String) {
        if (text.isBlank()) return
        viewModelScope.launch { fetchTokensBody(text, messageId) }
    }

    private fun flushPendingBotTokens() {
        // The id is consumed, so a second finish or interrupt event fetches nothing more.
        val id = pendingBotMsgId ?: return
        pendingBotMsgId = null
        msgIndex[id]?.let { idx ->
            val text = msgList[idx].text
            if (text.isNotBlank()) fetchTokensForMessage(id, text)
        }
    }

    private fun appendAiOpeningMessage(text: String) {
        // The same welcome text is added once. The time-stamped id keeps a later, different
        // opening from merging into it, and append=false makes upsertMessage fetch its tokens.
        if (appendedOpeningText == text) return
        appendedOpeningText = text
        upsertMessage(
            id = "welcome-${System.currentTimeMillis()}",
            role = ChatRole.AI,
            text = text,
            append = false,
        )
    }

    fun setGuest(isGuest: Boolean) {
        this.isGuest = isGuest
    }

    fun resumeAfterExitConfirm() {
        // Resumes only when the tracker's remove returns true, that is, when leaving exit
        // confirmation clears the pause.
        if (timerPauses.remove(CallSessionState.EXIT_CONFIRM)) resumeTimers()
    }

    fun pauseForExitConfirm() {
        if (timerPauses.add(CallSessionState.EXIT_CONFIRM)) pauseTimers()
    }

    private fun maybeRunConnectedSetup() {
        if (RealtimeCallSession.wasEverConnected()) {
            doConnectedSetup()
        }
    }

    /**
     * Restores the opening from a snapshot. A completed opening enables hold-to-talk. If the
     * greeting has started or completed, the welcome text becomes a chat message now. Otherwise it
     * is held until the greeting starts, unless text is already pending. Any opening not yet
     * completed is marked as playing.
     */
    private fun restoreOpeningFromSnapshot(snapshot: SessionSnapshot) {
        if (snapshot.openingCompleted) {
            hasOpeningCompleted.postValue(true)
            openingDone = true
            refreshHoldAvailable()
        }
        snapshot.welcomeText?.let { text ->
            if (snapshot.openingStarted || snapshot.openingCompleted) {
                pendingOpeningText = null
                appendAiOpeningMessage(text)
            } else if (pendingOpeningText == null) {
                pendingOpeningText = text
            }
            if (!snapshot.openingCompleted) {
                openingGreetingPlaying = true
                openingGreeting.postValue(true)
            }
        }
    }

    fun isPromptEnabledNow(): Boolean {
        if (aiSpeaking.value == true) return false
        if (openingGreeting.value == true) return false
        if (hasOpeningCompleted.value != true) return false
        // The prompt is off while the AI speaks, during the greeting, before the opening
        // completes, and when the latest message is the user's, because that message is still
        // waiting for its reply.
        return chatMessages.value?.lastOrNull()?.role != ChatRole.USER
    }

    fun interruptAi() {
        // Does nothing unless the button is showing, so a second tap does not interrupt twice.
        if (interruptVisible.value != true) return
        interruptVisible.postValue(false)
        RealtimeCallSession.interruptAi()
    }

    private fun playAiTtsFallback(messageId: String, audioUrl: String) {
        // Mirrors the fallback player's state onto the message while it stays active. IDLE and
        // ERROR both clear the flags and release the active id.
        TtsApiPlayer.playUrl(audioUrl) { state ->
            if (activeTtsMessageId != messageId) return@playUrl
            when (state) {
                TtsApiPlayer.State.LOADING ->
                    updateMessageById(messageId) { it.copy(isLoadingAudio = true, isPlayingAudio = false) }
                TtsApiPlayer.State.PLAYING ->
                    updateMessageById(messageId) { it.copy(isLoadingAudio = false, isPlayingAudio = true) }
                TtsApiPlayer.State.IDLE,
                TtsApiPlayer.State.ERROR -> {
                    updateMessageById(messageId) { it.copy(isLoadingAudio = false, isPlayingAudio = false) }
                    if (activeTtsMessageId == messageId) activeTtsMessageId = null
                }
            }
        }
    }

    fun onPromptClick() {
        // A click while loading is ignored. A click on a shown hint hides it.
        if (promptUiState.value is PromptLoading) return
        if (promptUiState.value is PromptVisible) {
            promptUiState.value = PromptIdle
            return
        }
        if (!isPromptEnabledNow()) return
        val topic = dataTA ?: return
        val mode = topicMode ?: return
        val lastAi = findLastAiSentence().orEmpty()
        // For the same last AI sentence, the cached hint is shown without a request.
        promptCache?.takeIf { it.first == lastAi }?.let {
            promptUiState.value = PromptVisible(it.second)
            return
        }
        val history = buildConversationHistory()
        promptUiState.value = PromptLoading
        promptJob?.cancel()
        promptJob = viewModelScope.launch { promptBody(lastAi, mode, topic, history) }
    }

    private fun buildConversationHistory(): String {
        val messages = chatMessages.value ?: return ""
        // Joins the last six published messages, for example "AI: Hi / User: Hello / AI: How are
        // you?".
        return messages.takeLast(6)
            .joinToString(" / ") { msg ->
                val who = if (msg.role == ChatRole.USER) "User" else "AI"
                "$who: ${msg.text}"
            }
    }

    private fun checkUserGrammar(messageId: String, userText: String) {
        val target = userText.trim()
        if (target.isEmpty()) return
        // Fully masked text is not sent for checking.
        if (ContentModeration.default.isFullyMasked(target)) return
        // Only messages ordered before this one are used as context, so a reply that arrived later
        // is left out.
        val all = msgList.sortedBy { it.order }
        val upToIdx = all.indexOfFirst { it.id == messageId }
        val preceding = if (upToIdx >= 0) all.subList(0, upToIdx) else emptyList()
        val recentPairs = preceding
            .filter { it.text.isNotBlank() }
            .map { Pair(it.role == ChatRole.USER, it.text) }
        val history = GrammarCheckV2.ofLastTwoRounds(recentPairs, target)
        viewModelScope.launch { grammarBody(history, messageId) }
    }

    fun onChangeMicroState() {
        // A null value counts as off, so the first toggle turns the mic on.
        val current = microEnable.value == true
        val next = !current
        microEnable.value = next
        refreshHoldAvailable()
        RealtimeCallSession.setMicEnabled(next)
    }

    /**
     * Ends the call from the UI. The duration is measured from the start of timed chat minus all
     * connection-loss time, including an outage still under way. For example, 300,000 ms since the
     * start minus 20,000 ms of outage gives 280 s. Only connection loss is subtracted. The method
     * then stops every timer, sends any unreported trial seconds in the background, ends the
     * session and emits the end event if none has been emitted yet.
     */
    fun endCall() {
        openingGreetingPlaying = false
        openingGreeting.postValue(false)
        hasOpeningCompleted.postValue(false)
        pendingOpeningText = null
        // Without a chat start, for example when the guide never finished, the earlier
        // callDurationSec stays.
        if (chatStartTimeMs > 0) {
            val durationMs = System.currentTimeMillis() - chatStartTimeMs
            val paused = timerPauses.connectionTotalTime + if (timerPauses.activeStates.contains(CallSessionState.CONNECTION)) {
                (timerPauses.timeProvider.invoke() as Number).toLong() - timerPauses.connectionStartTime
            } else 0L
            callDurationSec = ((durationMs - paused).coerceAtLeast(0L) / 1000).toInt()
        }
        aiSpeaking.postValue(false)
        countdown?.cancel()
        progressCountDown?.stop()
        trialCountdownJob?.cancel()
        trialReportJob?.cancel()
        if (trialRemainingSec != null) {
            val pending = pendingReportSec
            if (pending > 0) {
                pendingReportSec = 0
                viewModelScope.launch { quotaRepository.reportUsage(pending, "call:realtime") }
            }
        }
        RealtimeCallSession.endCall(true)
        emitEndCallOnce()
    }

    override fun onCleared() {
        // Stops phase observation and detaches before ending, then runs the same shutdown as a
        // user-initiated end.
        phaseJob?.cancel()
        RealtimeCallSession.detach(this)
        endCall()
        super.onCleared()
    }

    override fun onCreate(savedInstanceState: Bundle?) = Unit

    /** The word at index of the message's tokens, once they are known; "" when there is none. */
    suspend fun loadSentenceWordDetail(messageId: String, sentence: String, index: Int): String =
        (awaitTokens(messageId) ?: sentence.split(Regex("\\s+"))).getOrNull(index).orEmpty()

    /**
     * Phase observation runs in CallSessionCoroutine, started by observeSessionPhase.
     */
    private suspend fun phaseBody() = CallSessionCoroutine(this, 0).invoke()

    private suspend fun progressBody() = coroutineScope { CallActionCoroutine(this@CallVM).invoke(this) }

    /** Sends the trial seconds not reported yet. */
    private suspend fun onTrialExhaustedBody() = CallSessionCoroutine(this, 1).invoke()

    /**
     * Fetches the streak records for the month that begins at monthStart.
     */
    private suspend fun streakInfoBody(monthStart: Calendar): BaseResponse<StreakInfoData> =
        StreakInfoFetcher(monthStart).fetch()

    private suspend fun reportCompletionBody(
        topicId: Int, chatTimeType: Int, duration: Long, title: String?, isCustom: Boolean,
    ): Boolean = reportCallCompletion(topicId, chatTimeType, duration, this, title, isCustom)

    private suspend fun grammarBody(history: GrammarCheckV2, messageId: String) {
        coroutineScope { SuspendTaskLambda(history, this@CallVM, messageId, null, 12).invoke(this) }
    }

    private suspend fun fetchTokensBody(text: String, messageId: String) {
        coroutineScope { SuspendTaskLambda(text, this@CallVM, messageId, null, 13).invoke(this) }
    }

    private suspend fun translateBody(messageId: String, msg: ChatMessage) {
        coroutineScope { SuspendTaskLambda(this@CallVM, messageId, msg, null, 14).invoke(this) }
    }

    /** Asks for a reply idea for the last AI sentence; shows it, or goes back to idle. */
    private suspend fun promptBody(lastAi: String, mode: TopicMode, topic: TAList, history: String) {
        // Target language and level come from the stored answers. If reading or parsing fails,
        // both are sent empty.
        val setting = runCatching {
            Gson().fromJson(DbStore.getString("user_answers"), Setting::class.java)
        }.getOrNull()
        val response = withTimeoutOrNull(PROMPT_FETCH_TIMEOUT_MS) {
            FetchHintCoroutine(mode, setting?.targetLang.orEmpty(), setting?.level.orEmpty(), topic, history, lastAi).fetch()
        }
        @Suppress("UNCHECKED_CAST")
        val hint = (response as? BaseResponse<HintData>)?.data?.hint?.takeIf { it.isNotBlank() }
        if (hint == null) {
            promptUiState.value = PromptIdle
            CenterToast.show(getApplication<Application>(), R.string.prompt_fetch_failed)
            return
        }
        // The hint is cached against the sentence it answers, so onPromptClick can show it again
        // without a new request.
        promptCache = lastAi to hint
        promptUiState.value = PromptVisible(hint)
    }

}
