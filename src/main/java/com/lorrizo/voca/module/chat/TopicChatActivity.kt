/*
 * The adapter's message list is the shown state: each change replaces a TopicChatMessage found
 * again by id through updateMsg, so ids stay valid while hints and notices come and go. inputMode,
 * written only by applyMode, decides which input controls show and which handlers may act. A turn
 * runs from onUserText to requestReply, whose reply plays through playAiAudio; that audio's IDLE
 * or ERROR state calls resumeInput to hand the turn back. history is the text sent with each reply
 * request, and reportResult, set once every task is done, holds the completion report and marks
 * the chat finished.
 */
package com.lorrizo.voca.module.chat

import android.Manifest
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.call2.CallLoadingDialogs
import app.call2.WordDetailSheetFactory
import app.coroutines.ActionSuspendLambda
import app.coroutines.ChatDispatchFunction
import app.topic.AnimatorUpdateHandler
import app.topic.AudioRecorder
import app.topic.CallActivitySupplier
import app.topic.CorrectionMapper
import app.topic.CorrectionTipPresenter
import app.topic.DataLoadCoroutine
import app.topic.EditorActionListener
import app.topic.GrammarCheckJob
import app.topic.HideOnAnimationEndListener
import app.topic.InputMode
import app.topic.LayoutChangeListener
import app.topic.LoadState
import app.topic.LockedUpdateCoroutine
import app.topic.MessageState
import app.topic.MessageTokenCache
import app.topic.RecorderListener
import app.topic.SanitizedMessageSender
import app.topic.SummaryLaunchAction
import app.topic.TopicChatCallbacks
import app.topic.TopicChatClickListener
import app.topic.TopicChatFunction
import app.topic.TopicChatLauncher
import app.topic.TopicChatMessage
import app.topic.TopicChatRunnable
import app.topic.TopicChatSupplier
import app.topic.TopicChatTasks
import app.topic.TopicChatTriFunction
import app.topic.TopicFinishedListener
import app.topic.TopicInputFilter
import app.topic.TopicListFunction
import app.topic.TopicTokenResolver
import app.topic.ValueMapper
import com.android.appfw.CenterToast
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.ChatTimeUpdateData
import com.lorrizo.request.data.ChatTopicInfo
import com.lorrizo.request.data.ChatTopicInfoRequest
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.request.data.TaskCheckRequest
import com.lorrizo.request.data.TopicChatRequest
import com.lorrizo.request.data.TopicHintRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityTopicChatBinding
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.vo.RecordContracts
import com.lorrizo.voca.model.vo.RecordOverview
import com.lorrizo.voca.model.vo.RecordSubtitle
import com.lorrizo.voca.model.vo.RecordThirdStat
import com.lorrizo.voca.module.call.CallWordDetailSheet
import com.lorrizo.voca.module.call.summary.CallSummaryActivity
import com.lorrizo.voca.widgets.RecordConsentDialogFragment
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Topic chat: the AI plays the topic's role, the user answers by voice (recorded, then recognised)
 * or by keyboard. Each user turn is moderated, grammar-checked and checked against the topic's
 * tasks; each AI reply is read aloud. Hints, word details and translations are on demand. When every
 * task is done the topic is reported finished, the finished dialog shows, and continuing opens the
 * summary.
 *
 * Extras: extra_topic_id (String), extra_custom (Boolean), extra_topic_info (ChatTopicInfo, optional).
 */
class TopicChatActivity : SimpleBaseActivity<ActivityTopicChatBinding, TopicChatVM>(), TopicFinishedListener {

    /** Topic id from the intent; 0 when it is missing or not a number. */
    val topicId: Int by lazy { (TopicChatSupplier(this, 0).invoke() as String?)?.toIntOrNull() ?: 0 }

    /** Custom topics talk through topic/custom/chat instead of topic/chat. */
    val isCustom: Boolean by lazy { TopicChatSupplier(this, 4).invoke() as Boolean }

    /**
     * Set in startChat once the topic is known. While it is null, renderTasks shows no task panel,
     * checkCurrentTask and applyTaskFinished find no task, and fetchHintText returns null.
     */
    var topicInfo: ChatTopicInfo? = null

    /** Conversation sent with every reply request: the prologue, then user and AI turns in order. */
    val history = mutableListOf<String>()

    /**
     * Assigned in setupList during init. Every message lookup in this class goes through its data
     * list by message id, so nothing may use it before init runs.
     */
    lateinit var adapter: TopicChatAdapter

    /**
     * Built on first use with the activity's lifecycle scope. Each result comes back as the
     * message id, the text that was segmented, and the tokens, so the handler can tell whether the
     * message still holds that text.
     */
    internal val tokenizer: MessageTokenCache by lazy {
        MessageTokenCache(lifecycleScope) { id, text, tokens -> TopicChatTriFunction(this, 1).invoke(id, text, tokens) }
    }

    /**
     * Built on first use rather than together with the activity.
     */
    val recorder: AudioRecorder by lazy { TopicChatSupplier(this, 1).invoke() as AudioRecorder }

    /**
     * Lazy, like the hint guide below: the presenter is built on first use, and its anchor lookup
     * and tap handler go back through this activity.
     */
    val suggestTipPopup: CorrectionTipPresenter by lazy { TopicChatSupplier(this, 2).invoke() as CorrectionTipPresenter }

    val hintGuideTipPopup: CorrectionTipPresenter by lazy { TopicChatSupplier(this, 3).invoke() as CorrectionTipPresenter }

    /** Hint text fetched for the current turn; cleared when a new turn starts. */
    var turnHintText: String? = null

    /** Record overview of this chat, built when the topic is reported finished. */
    var chatOverviewJson: String = ""

    /**
     * Filled by a successful reportTopicCompleted. launchSummary reads it and falls back to false
     * and zero for each field while it is null.
     */
    var chatTimeUpdateData: ChatTimeUpdateData? = null

    /**
     * Current state of the input bar. applyMode is its only writer; recording, retry, the editor
     * and the speaker handlers read it to refuse work in the wrong state.
     */
    private var inputMode = InputMode.VOICE_IDLE
    /**
     * Chooses the idle mode to return to after a turn, a failed reply, a failed recording or a
     * cancel: KEYBOARD when true, VOICE_IDLE otherwise. The keyboard buttons set it and the mic
     * button of keyboard mode clears it.
     */
    private var keyboardPreferred = false
    /**
     * Seeded from the tasks already flagged isFinish in startChat and grown by applyTaskFinished,
     * whose add result also keeps a task from being announced twice.
     */
    private val finishedTaskIds = mutableSetOf<Int>()
    /**
     * Non-null while a task check is in flight. checkCurrentTask returns early while it is set, so
     * a user turn sent during a check is never checked against any task.
     */
    private var checkingTaskId: Int? = null
    /**
     * Kept across renderTasks rebuilds, so the rows stay collapsed or expanded as the user left
     * them.
     */
    private var taskPanelExpanded = true
    /**
     * Null until every task is done, then the running or finished completion report. While it is
     * set, addHintMessage adds no hint and resumeInput posts a further action to the list.
     */
    private var reportResult: Deferred<Any?>? = null
    /**
     * Taken from elapsedRealtime, which keeps counting through sleep and ignores wall-clock
     * changes, so chatDurationSec cannot go negative from a clock change.
     */
    private var chatStartMs = 0L
    /**
     * The message whose reply audio is loading or playing. Before any new playback, recording or
     * word sheet, that message is first marked idle. It is cleared when its own state reaches IDLE
     * or ERROR.
     */
    private var activeTtsMessageId: String? = null
    /**
     * When true, the next IDLE or ERROR state of reply audio brings the input bar back. A manual
     * stop on the speaker or the word sheet's own playback turns it off, so neither of those
     * resumes input.
     */
    private var resumeAfterAudio = false
    /**
     * Blocks a second start while the start coroutine runs. It is cleared when that coroutine
     * returns or when the recorder reports an open failure.
     */
    private var recordingStarting = false

    /**
     * A single object serves as the insets listener, the consent result listener and the
     * permission callback.
     */
    private val callbacks = TopicChatCallbacks(this)

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), callbacks)

    override fun getLayoutResId(): Int = R.layout.activity_topic_chat

    /**
     * setupList must run before loadTopic, because startChat adds messages to the adapter. The
     * menu button and the task summary share click kind 8 and so act the same.
     */
    override fun init(savedInstanceState: Bundle?) {
        ScreenUtils.setImmersiveStatusBar(this)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, callbacks)
        supportFragmentManager.setFragmentResultListener("record_consent_request", this, callbacks)
        setupList()
        setupInput()
        binding.btnClose.setOnClickListener(TopicChatClickListener(this, 7))
        binding.btnMenu.setOnClickListener(TopicChatClickListener(this, 8))
        binding.tvTaskSummary.setOnClickListener(TopicChatClickListener(this, 8))
        binding.viewLoadFailed.binding.txtTryAgain.setOnClickListener(TopicChatClickListener(this, 6))
        loadTopic()
    }

    /**
     * The existing note covers the recording and the audio stop. Marking the active message IDLE
     * also runs resumeInput when resumeAfterAudio was set, so pausing during the prologue or a
     * reply brings the input bar back.
     */
    override fun onPause() {
        super.onPause()
        // Leaving the screen ends a recording without sending it and stops any reply audio.
        if (inputMode == InputMode.RECORDING) cancelRecording()
        TtsApiPlayer.stop()
        activeTtsMessageId?.let { renderAiAudioState(it, TtsApiPlayer.State.IDLE) }
        binding.root.post(TopicChatRunnable(this, 4))
    }

    // ───────────────────────── setup ─────────────────────────

    private fun setupList() {
        // Each binder forwards to a companion entry through TopicChatFunction with a kind number.
        // Most pass only a message id, so handlers look the message up again instead of keeping a
        // copy that may already be stale.
        adapter = TopicChatAdapter(
            typingBinder = { TopicChatFunction(this, 0).invoke(it) },
            hintBinder = { TopicChatFunction(this, 3).invoke(it) },
            userBinder = { TopicChatSupplier(this, 6).invoke() },
            noticeBinder = { TopicChatFunction(this, 8).invoke(it.id) },
            speakerBinder = { TopicChatFunction(this, 4).invoke(it.id) },
            translateBinder = { TopicChatFunction(this, 5).invoke(it.id) },
            stateBinder = { message, _ -> TopicChatFunction(this, 7).invoke(message.id) },
            retryBinder = { TopicChatFunction(this, 2).invoke(it.id) },
            hideBinder = { _, message, _ -> TopicChatFunction(this, 6).invoke(message.id) },
        )
        adapter.onTokenClick = { TopicChatFunction(this, 1).invoke(it) }
        // A tap on a word whose message has no tokens yet; it arrives as message id, text and
        // offset.
        adapter.onSentenceClick = TopicChatTriFunction(this, 0)
        binding.rvChat.layoutManager = LinearLayoutManager(this)
        binding.rvChat.adapter = adapter
        // With no item animator, the frequent setData replacements made by updateMsg redraw in
        // place without change animations.
        binding.rvChat.itemAnimator = null
        // Reports the list's content width to the adapter and follows the keyboard; see
        // onRecyclerLayoutChange.
        binding.rvChat.addOnLayoutChangeListener(LayoutChangeListener(0, this))
        binding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Both tips are anchored to views inside list rows, so every scroll must check
                // again whether their anchors are still on screen.
                suggestTipPopup.recheckVisibility()
                hintGuideTipPopup.recheckVisibility()
            }
        })
    }

    private fun setupInput() {
        binding.btnMicIdle.setOnClickListener(TopicChatClickListener(this, 0))
        binding.btnKeyboardIdle.setOnClickListener(TopicChatClickListener(this, 1))
        binding.btnCancelRec.setOnClickListener(TopicChatClickListener(this, 2))
        binding.btnSendRec.setOnClickListener(TopicChatClickListener(this, 3))
        binding.btnKeyboardRec.setOnClickListener(TopicChatClickListener(this, 4))
        binding.btnMicKeyboard.setOnClickListener(TopicChatClickListener(this, 5))
        // Newlines are stripped first, then the text is capped at MAX_INPUT_LEN characters, so
        // Enter can never add a line and a long paste is cut at 500.
        binding.etInput.filters = arrayOf<InputFilter>(TopicInputFilter(0), InputFilter.LengthFilter(MAX_INPUT_LEN))
        binding.etInput.setOnEditorActionListener(EditorActionListener(0, this))
        // The bar starts in voice mode until startChat or resumeInput chooses otherwise.
        applyMode(InputMode.VOICE_IDLE)
    }

    // ───────────────────────── topic ─────────────────────────

    private fun loadTopic() {
        // Reload from the failure view comes back here, so the failure view is hidden again before
        // each attempt.
        binding.loadingOverlay.isVisible = true
        binding.viewLoadFailed.isVisible = false
        lifecycleScope.launch {
            // A topic passed in with the intent is used as is; only without one is the topic
            // fetched.
            val info = (TopicChatSupplier(this@TopicChatActivity, 5).invoke() as ChatTopicInfo?) ?: fetchTopicInfo()
            if (info == null) {
                binding.viewLoadFailed.isVisible = true
                return@launch
            }
            // The overlay is hidden only on success; a failure leaves it in place and shows the
            // failure view.
            binding.loadingOverlay.isVisible = false
            startChat(info)
        }
    }

    /**
     * Any thrown error, or a response without data, yields null, which loadTopic shows as the
     * failure view.
     */
    private suspend fun fetchTopicInfo(): ChatTopicInfo? = runCatching {
        val request = ChatTopicInfoRequest(topicId)
        // The custom info is rebuilt into a ChatTopicInfo, so the rest of the screen handles both
        // kinds of topic the same way.
        if (isCustom) {
            AppGraph.api.getChatCustomInfo(request).data?.let {
                ChatTopicInfo(it.id, it.emoji, it.title, it.scenario, null, it.aiRole, it.userRole, it.textPrologue, it.audioPrologue)
            }
        } else {
            AppGraph.api.getChatTopicInfo(request).data
        }
    }.getOrNull()

    private fun startChat(info: ChatTopicInfo) {
        topicInfo = info
        // Timing starts when the topic is shown, not when the activity is created, so loading time
        // is not counted.
        chatStartMs = SystemClock.elapsedRealtime()
        binding.tvTitle.text = info.title.orEmpty()
        // Tasks the server already marks as done count at once, both in the panel summary and in
        // the all-done check.
        info.tasks.orEmpty().filter { it.isFinish }.forEach { finishedTaskIds += it.id }
        renderTasks()
        val prologue = info.textPrologue.orEmpty()
        // Without a prologue there is nothing to play, so the user gets the turn straight away and
        // the hint bubble appears.
        if (prologue.isBlank()) {
            resumeInput()
            return
        }
        // The prologue opens the history, so the first reply request already includes the AI's
        // opening line.
        history.add(prologue)
        val id = newMessageId()
        adapter.addData(TopicChatMessage(id = id, isUser = false, text = prologue, audio = info.audioPrologue.orEmpty()))
        tokenizer.submitText(id, prologue)
        // SENDING hides every input control while the prologue plays; with resume set, its IDLE or
        // ERROR state calls resumeInput.
        applyMode(InputMode.SENDING)
        playAiAudio(id, info.audioPrologue.orEmpty(), true, oneShot = true)
    }

    // ───────────────────────── messages ─────────────────────────

    fun newMessageId(): String = UUID.randomUUID().toString()

    /** Replaces the message with this id by what [transform] returns; unknown ids are ignored. */
    fun updateMsg(id: String, transform: (TopicChatMessage) -> Any?) {
        // The position is looked up on every call because hints and notices shift positions. The
        // transform must return a TopicChatMessage; any other value makes the cast throw.
        val index = adapter.findPositionByMessageId(id)
        if (index < 0) return
        adapter.setData(index, transform(adapter.data[index]) as TopicChatMessage)
    }

    /**
     * Matches the typing bubble added by onUserText, which stays in TYPING until requestReply
     * fills it in.
     */
    fun isPendingAiReply(message: TopicChatMessage): Boolean =
        !message.isUser && !message.isHint && !message.isNotice && message.state == MessageState.TYPING

    suspend fun awaitPendingAiReply(): Boolean = TopicChatTasks(this).stub0()

    fun scrollToBottom() {
        // Posted so that the scroll runs after the list has laid out the item just added.
        binding.rvChat.post(TopicChatRunnable(this, 2))
    }

    /** Adds the user's turn, then starts its word segmentation and its grammar check. */
    fun addUserMessage(text: String) {
        // The hint belongs to the turn that is now being answered, so it is removed before the
        // user's bubble appears.
        removeHintMessage()
        val id = newMessageId()
        adapter.addData(TopicChatMessage(id = id, isUser = true, text = text, grammarChecking = true))
        tokenizer.submitText(id, text)
        scrollToBottom()
        // Earlier turns as user and text pairs, without hints, notices or the new message.
        // ofLastTwoRounds then builds the check from them together with the new text.
        val prior = adapter.data.filter { !it.isHint && !it.isNotice && it.id != id }.map { it.isUser to it.text }
        val grammar = GrammarCheckV2.ofLastTwoRounds(prior, text)
        lifecycleScope.launch {
            // A thrown error gives null, which still goes through CorrectionMapper, so the message
            // is updated either way.
            val result = runCatching { withContext(Dispatchers.IO) { GrammarCheckJob(grammar, null, 0).invoke(this) } }.getOrNull()
            updateMsg(id, CorrectionMapper(result, 0))
            if (result?.hasErrors == true) {
                suggestTipPopup.pendingMessageId = id
                // Posted so that the tip is placed after the row has been rebound with the
                // correction state.
                binding.rvChat.post { suggestTipPopup.scheduleShow() }
            }
        }
    }

    /** Sends the user's turn: history, task check, then the AI reply. */
    fun onUserText(text: String) {
        // A hint fetched for the previous turn no longer fits, so the next tap on the hint bubble
        // fetches a new one.
        turnHintText = null
        // The user's text goes into the history before the request, so requestReply sends it as
        // the last turn.
        history.add(text)
        checkCurrentTask(text)
        val id = newMessageId()
        // The typing bubble's id is the one requestReply and a later retry fill in.
        adapter.addData(TopicChatMessage(id = id, isUser = false, text = "", state = MessageState.TYPING))
        scrollToBottom()
        applyMode(InputMode.SENDING)
        lifecycleScope.launch { requestReply(id) }
    }

    /** Moderates the text, then shows and sends it as the user's turn. */
    fun submitUserText(text: String) {
        // Blank input is dropped; other text is trimmed before it is sent, so " hi " goes out as
        // "hi".
        if (text.isBlank()) return
        lifecycleScope.launch { SanitizedMessageSender(text.trim(), this@TopicChatActivity).send() }
    }

    private suspend fun requestReply(messageId: String) {
        // A copy of the history is sent, so turns added while the request runs do not change it.
        val request = TopicChatRequest(topicId, history.toList())
        val data = runCatching {
            if (isCustom) AppGraph.api.topicCustomChat(request) else AppGraph.api.topicChat(request)
        }.getOrNull()?.data
        val text = data?.text.orEmpty()
        // A failed request and an empty reply are handled alike. The bubble shows the retry text,
        // the history gains no AI turn, and a retry sends the same history again.
        if (text.isBlank()) {
            updateAiMessage(messageId, getString(R.string.chat_ai_error_retry), MessageState.ERROR)
            applyMode(if (keyboardPreferred) InputMode.KEYBOARD else InputMode.VOICE_IDLE)
            removeHintMessage()
            return
        }
        // Only a real reply is recorded, so the history keeps alternating between the user and the
        // AI.
        history.add(text)
        val audio = data?.audio.orEmpty()
        updateAiMessage(messageId, text, MessageState.NORMAL, audio)
        scrollToBottom()
        // With resume set, the end of this playback hands the turn back through resumeInput.
        playAiAudio(messageId, audio, true)
    }

    fun updateAiMessage(messageId: String, text: String, state: MessageState, audio: String = "") {
        // The audio is always overwritten, so an error update leaves an empty string that makes
        // the speaker fall back to TTS of the text.
        updateMsg(messageId) { it.copy(text = text, state = state, audio = audio) }
        // Only shown replies are segmented; the error text gets no tokens.
        if (state == MessageState.NORMAL) tokenizer.submitText(messageId, text)
    }

    /** Back to the user's turn: the input bar returns and a hint is offered. */
    fun resumeInput() {
        // Also reached through renderAiAudioState when audio ends with resumeAfterAudio set.
        applyMode(if (keyboardPreferred) InputMode.KEYBOARD else InputMode.VOICE_IDLE)
        addHintMessage()
        // Once the topic is finished, giving the turn back also posts the step that
        // onAllTasksFinished posts when no audio is playing.
        if (reportResult != null) binding.rvChat.post(TopicChatRunnable(this, 1))
    }

    private fun addHintMessage() {
        // At most one hint bubble exists at a time, and none is added after every task is done.
        if (reportResult != null || adapter.data.any { it.isHint }) return
        adapter.addData(TopicChatMessage(id = newMessageId(), isUser = false, text = getString(R.string.topic_chat_hint_prompt), isHint = true))
        scrollToBottom()
        // Posted so that the guide tip is anchored after the new hint row is laid out.
        binding.rvChat.post(TopicChatRunnable(this, 3))
    }

    fun removeHintMessage() {
        val index = adapter.data.indexOfFirst { it.isHint }
        if (index >= 0) adapter.removeAt(index)
        // The guide points at the hint's lamp icon, so it must go together with the hint.
        hintGuideTipPopup.dismiss(false)
    }

    /**
     * Each mode shows its own controls: VOICE_IDLE shows the mic and keyboard buttons, RECORDING
     * shows cancel, send, keyboard, ripple and wave, SENDING shows only the sending group, and
     * KEYBOARD shows the mic button and the text field.
     */
    fun applyMode(mode: InputMode) {
        inputMode = mode
        binding.btnMicIdle.isVisible = mode == InputMode.VOICE_IDLE
        binding.btnKeyboardIdle.isVisible = mode == InputMode.VOICE_IDLE
        binding.btnCancelRec.isVisible = mode == InputMode.RECORDING
        binding.viewSendRipple.isVisible = mode == InputMode.RECORDING
        binding.btnSendRec.isVisible = mode == InputMode.RECORDING
        binding.btnKeyboardRec.isVisible = mode == InputMode.RECORDING
        binding.viewAudioWave.isVisible = mode == InputMode.RECORDING
        binding.groupSending.isVisible = mode == InputMode.SENDING
        binding.btnMicKeyboard.isVisible = mode == InputMode.KEYBOARD
        binding.etInput.isVisible = mode == InputMode.KEYBOARD
        // The soft keyboard is closed in every mode except KEYBOARD, so it never covers the voice
        // controls.
        if (mode != InputMode.KEYBOARD) hideKeyboard()
    }

    private fun hideKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(binding.etInput.windowToken, 0)
    }

    // ───────────────────────── reply audio ─────────────────────────

    /**
     * Plays a reply: its audio when the server sent one (a URL or base64 data), else TTS of its text
     * ([oneShot]: the text the topic detail prewarmed). With [resume] the input bar returns once
     * playback ends.
     */
    fun playAiAudio(messageId: String, audio: String, resume: Boolean, oneShot: Boolean = false) {
        // An id that is not in the list gives position -1, getOrNull then gives null, and the text
        // is empty.
        val text = adapter.data.getOrNull(adapter.findPositionByMessageId(messageId))?.text.orEmpty()
        // Only one reply shows playing at a time, so an earlier message is marked idle first.
        activeTtsMessageId?.takeIf { it != messageId }?.let { renderAiAudioState(it, TtsApiPlayer.State.IDLE) }
        activeTtsMessageId = messageId
        resumeAfterAudio = resume
        val onState = ChatDispatchFunction(1, this, messageId)
        when {
            // The "http" test must come before the blank test, or a URL would be decoded as
            // base64. Only the URL branch marks LOADING itself; the other branches rely on the
            // player's state callbacks.
            audio.startsWith("http") -> { renderAiAudioState(messageId, TtsApiPlayer.State.LOADING); TtsApiPlayer.playUrl(audio) { onState(it) } }
            audio.isNotBlank() -> TtsApiPlayer.playBase64(audio, cacheDir, lifecycleScope) { onState(it) }
            // oneShot applies only when the server sent no audio; then the text goes to
            // playOneShot instead of play.
            text.isNotBlank() && oneShot -> TtsApiPlayer.playOneShot(text, lifecycleScope) { onState(it) }
            text.isNotBlank() -> TtsApiPlayer.play(text, lifecycleScope, null) { onState(it) }
            else -> renderAiAudioState(messageId, TtsApiPlayer.State.IDLE)
        }
    }

    /**
     * Both flags derive from the one state: LOADING sets isLoadingAudio, PLAYING sets
     * isPlayingAudio, and IDLE or ERROR clears both.
     */
    private fun renderAiAudioState(messageId: String, state: TtsApiPlayer.State) {
        updateMsg(messageId) {
            it.copy(isLoadingAudio = state == TtsApiPlayer.State.LOADING, isPlayingAudio = state == TtsApiPlayer.State.PLAYING)
        }
        if (state == TtsApiPlayer.State.IDLE || state == TtsApiPlayer.State.ERROR) {
            // Cleared only if it still points at this message, so a late IDLE from an earlier
            // message does not clear the current one.
            if (activeTtsMessageId == messageId) activeTtsMessageId = null
            if (state == TtsApiPlayer.State.ERROR) CenterToast.show(this, R.string.record_tts_failed)
            // The flag is reset before resumeInput, so a second IDLE does not resume again.
            if (resumeAfterAudio) {
                resumeAfterAudio = false
                resumeInput()
            }
        }
    }

    // ───────────────────────── recording ─────────────────────────

    private fun onMicIdle() {
        // Without permission the consent dialog comes first; its agreed result launches the
        // permission request, and a grant starts recording.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startRecording()
        } else {
            RecordConsentDialogFragment.show(supportFragmentManager)
        }
    }

    private fun startRecording() {
        // Guards against a double tap and against a second start through the permission path.
        if (recordingStarting || inputMode == InputMode.RECORDING) return
        recordingStarting = true
        // Reply audio would end up in the recording, so it stops, and its message is shown idle.
        TtsApiPlayer.stop()
        activeTtsMessageId?.let { renderAiAudioState(it, TtsApiPlayer.State.IDLE) }
        // Both tips are anchored to list rows that RECORDING mode leaves unattended, so they are
        // closed without waiting.
        suggestTipPopup.dismiss(false)
        hintGuideTipPopup.dismiss(false)
        applyMode(InputMode.RECORDING)
        lifecycleScope.launch {
            TopicChatTasks(this@TopicChatActivity).stub1()
            recordingStarting = false
        }
    }

    private fun cancelRecording() {
        // The input bar changes at once; the recording itself is ended in the coroutine.
        applyMode(if (keyboardPreferred) InputMode.KEYBOARD else InputMode.VOICE_IDLE)
        lifecycleScope.launch { TopicChatTasks(this@TopicChatActivity).stub2() }
    }

    private fun sendRecording() {
        // SENDING is set before the coroutine, so a second tap on send finds the send button
        // hidden.
        applyMode(InputMode.SENDING)
        lifecycleScope.launch { TopicChatTasks(this@TopicChatActivity).stub4() }
    }

    /** A recording reached the length limit: it is sent as it is. */
    fun onRecordingFinished(file: File?) {
        // A limit reached after a cancel or a send is ignored, so one recording is never sent
        // twice.
        if (inputMode != InputMode.RECORDING) return
        applyMode(InputMode.SENDING)
        lifecycleScope.launch { processRecorded(file) }
    }

    fun onRecordingOpenFailed() {
        // The flag must be cleared here as well, or the next tap on the mic would be refused.
        recordingStarting = false
        CenterToast.show(this, R.string.topic_chat_record_failed)
        applyMode(if (keyboardPreferred) InputMode.KEYBOARD else InputMode.VOICE_IDLE)
    }

    fun onRecordCountdown(seconds: Int) {
        // The toast stays up for 900 ms, so one shown per second does not pile up.
        CenterToast.show(this, getString(R.string.topic_chat_record_countdown, seconds), 900L)
    }

    /** Recognises a finished recording and sends its text; nothing heard returns to voice input. */
    suspend fun processRecorded(file: File?) {
        // A missing file counts as nothing heard, the same as a blank transcript.
        val text = if (file == null) null else transcribe(file)
        if (text.isNullOrBlank()) {
            onSttFailed()
            return
        }
        submitUserText(text)
    }

    suspend fun transcribe(file: File): String? {
        val language = resolveAsrLanguage()
        return withContext(Dispatchers.IO) {
            runCatching {
                // The audio is uploaded as a multipart form field named "file" with type
                // audio/wav; any thrown error yields null.
                val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("audio/wav".toMediaType()))
                AppGraph.api.volceAsr(language, part).data?.text?.trim()
            }.getOrNull()
        }
    }

    /** Recognition language: the learning language of the saved settings, English without one. */
    suspend fun resolveAsrLanguage(): String =
        withContext(Dispatchers.IO) { DataLoadCoroutine().loadSetting()?.targetLang }?.takeIf { it.isNotBlank() } ?: "en"

    fun onSttFailed() {
        CenterToast.show(this, R.string.topic_chat_stt_failed)
        applyMode(if (keyboardPreferred) InputMode.KEYBOARD else InputMode.VOICE_IDLE)
    }

    // ───────────────────────── hints ─────────────────────────

    /** Asks topic/hint for an answer to the last AI sentence; null when it fails. */
    suspend fun fetchHintText(): String? {
        // Without a topic there is no role or scenario to send, so there is no hint.
        val info = topicInfo ?: return null
        // The last shown AI reply, skipping typing or error bubbles, hints and notices; it is an
        // empty string when there is none.
        val lastAi = adapter.data.lastOrNull { !it.isUser && !it.isHint && !it.isNotice && it.state == MessageState.NORMAL }?.text.orEmpty()
        val request = TopicHintRequest(info.scenario.orEmpty(), info.aiRole.orEmpty(), info.userRole.orEmpty(), history.toList(), lastAi)
        return runCatching { AppGraph.api.getTopicHint(request).data?.text }.getOrNull()
    }

    /**
     * LOADING ignores taps, LOADED or EXPANDED collapses, and COLLAPSED or FAILED shows the hint,
     * fetching it only when this turn has none yet.
     */
    private fun onHintBoxClick() {
        val hint = adapter.data.firstOrNull { it.isHint } ?: return
        hintGuideTipPopup.dismiss(true)
        when (hint.hintState) {
            LoadState.LOADING -> Unit
            LoadState.LOADED, LoadState.EXPANDED -> updateMsg(hint.id) { it.copy(hintState = LoadState.COLLAPSED) }
            LoadState.COLLAPSED, LoadState.FAILED -> {
                val known = turnHintText
                if (known != null) {
                    updateMsg(hint.id, ValueMapper(known, 0))
                    scrollToBottom()
                } else {
                    updateMsg(hint.id) { it.copy(hintState = LoadState.LOADING) }
                    lifecycleScope.launch { TopicChatTasks(this@TopicChatActivity).stub7() }
                }
            }
        }
    }

    private fun findMessageView(messageId: String, viewId: Int): View? {
        val position = adapter.findPositionByMessageId(messageId)
        if (position < 0) return null
        // Null when the row is not bound, for example when it is scrolled off screen, so callers
        // must allow for no anchor.
        return binding.rvChat.findViewHolderForAdapterPosition(position)?.itemView?.findViewById(viewId)
    }

    // ───────────────────────── message actions ─────────────────────────

    private fun onAiSpeakerClick(messageId: String) {
        val message = adapter.data.getOrNull(adapter.findPositionByMessageId(messageId)) ?: return
        // A second tap stops the audio. resumeAfterAudio is cleared first, so stopping by hand
        // does not hand the turn back.
        if (message.isPlayingAudio || message.isLoadingAudio) {
            TtsApiPlayer.stop()
            resumeAfterAudio = false
            renderAiAudioState(messageId, TtsApiPlayer.State.IDLE)
        } else if (inputMode != InputMode.RECORDING) {
            playAiAudio(messageId, message.audio, false)
        }
    }

    private fun onAiTranslateClick(messageId: String) {
        val message = adapter.data.getOrNull(adapter.findPositionByMessageId(messageId)) ?: return
        // While a translation runs, taps do nothing; a shown one is hidden, a cached one is shown
        // again, and only a missing one is fetched.
        when {
            message.isTranslating -> Unit
            message.isTranslationVisible -> updateMsg(messageId) { it.copy(isTranslationVisible = false) }
            !message.translation.isNullOrBlank() -> updateMsg(messageId) { it.copy(isTranslationVisible = true) }
            else -> {
                updateMsg(messageId) { it.copy(isTranslating = true) }
                lifecycleScope.launch {
                    val translated = runCatching {
                        withContext(Dispatchers.IO) { ActionSuspendLambda(message, null, 2).invoke(this) as String? }
                    }.getOrNull()
                    // The result goes through ValueMapper even when null, and the translating flag
                    // is cleared afterwards either way.
                    updateMsg(messageId, ValueMapper(translated, 1))
                    updateMsg(messageId) { it.copy(isTranslating = false) }
                    if (translated.isNullOrBlank()) CenterToast.show(this@TopicChatActivity, R.string.chat_load_failed)
                }
            }
        }
    }

    private fun onAiHideClick(messageId: String) {
        updateMsg(messageId) {
            // Hiding remembers whether the translation was shown: hiding a translated message and
            // showing it again brings the translation back with it.
            if (it.isHidden) {
                it.copy(isHidden = false, isTranslationVisible = it.wasTranslationVisibleBeforeHide)
            } else {
                it.copy(isHidden = true, wasTranslationVisibleBeforeHide = it.isTranslationVisible, isTranslationVisible = false)
            }
        }
    }

    private fun onUserStateClick(messageId: String) {
        updateMsg(messageId) {
            // Only a message with errors can open its correction panel; other messages are
            // returned unchanged.
            if (it.correctionResult?.hasErrors == true) it.copy(showCorrectionPanel = !it.showCorrectionPanel) else it
        }
        suggestTipPopup.dismiss(true)
    }

    private fun onRetrySend(messageId: String) {
        // While a reply or recording is already in progress, a retry is refused, so two requests
        // never fill the same bubble.
        if (inputMode == InputMode.SENDING || inputMode == InputMode.RECORDING) return
        // The failed bubble is turned back into the typing bubble with the same id, so
        // requestReply fills it in where it stands.
        updateMsg(messageId) { it.copy(text = "", state = MessageState.TYPING) }
        applyMode(InputMode.SENDING)
        lifecycleScope.launch { requestReply(messageId) }
    }

    private fun showWordSheet(sheet: CallWordDetailSheet) {
        // The sheet plays words through the same player, so reply audio stops and its message is
        // shown idle.
        TtsApiPlayer.stop()
        activeTtsMessageId?.let { renderAiAudioState(it, TtsApiPlayer.State.IDLE) }
        sheet.onTtsState = { TopicChatFunction(this, 12).invoke(it) }
        sheet.onDismissed = { TopicChatSupplier(this, 7).invoke() }
        sheet.show(supportFragmentManager, CallWordDetailSheet.TAG)
    }

    private fun clearWordSelection() {
        // Nothing is selected, nothing to clear.
        val previous = adapter.selectedMessageId ?: return
        adapter.selectedMessageId = null
        adapter.selectedOffset = null
        val position = adapter.findPositionByMessageId(previous)
        // Only the previously selected row is rebound, to drop its word highlight.
        if (position >= 0) adapter.notifyItemChanged(position)
    }

    // ───────────────────────── tasks ─────────────────────────

    fun renderTasks() {
        // The rows are rebuilt from scratch on each call, so removed or reordered tasks never
        // leave stale rows behind.
        val tasks = topicInfo?.tasks.orEmpty()
        binding.taskPanel.isVisible = tasks.isNotEmpty()
        binding.taskDivider.isVisible = tasks.isNotEmpty()
        // The summary counts finished tasks out of all tasks, for example "1" and "3" once one of
        // three is done.
        binding.tvTaskSummary.text = getString(R.string.topic_chat_task_summary, tasks.count { it.id in finishedTaskIds }, tasks.size)
        binding.tasksContainer.removeAllViews()
        binding.tasksContainer.isVisible = taskPanelExpanded
        val inflater = LayoutInflater.from(this)
        tasks.forEachIndexed { i, task ->
            val row = inflater.inflate(R.layout.item_topic_detail_task, binding.tasksContainer, false)
            row.findViewById<AppCompatTextView>(R.id.tvTaskContent).text = task.title.orEmpty()
            row.findViewById<AppCompatImageView>(R.id.ivTaskCheck).setImageResource(
                if (task.id in finishedTaskIds) R.drawable.ic_chat_task_completed else R.drawable.ic_chat_task_circle,
            )
            // Every row except the last draws a divider.
            row.findViewById<View>(R.id.taskDivider).isVisible = i != tasks.lastIndex
            binding.tasksContainer.addView(row)
        }
        // Posted so that it runs after the new rows are laid out.
        binding.taskPanel.post(TopicChatRunnable(this, 0))
    }

    /** Checks the user's turn against the first open task; one check runs at a time. */
    private fun checkCurrentTask(answer: String) {
        if (checkingTaskId != null) return
        // The first task not yet done; when all are done, nothing is checked.
        val task = topicInfo?.tasks.orEmpty().firstOrNull { it.id !in finishedTaskIds } ?: return
        checkingTaskId = task.id
        lifecycleScope.launch {
            val result = runCatching {
                AppGraph.api.checkTopicTask(TaskCheckRequest(task.id, task.title.orEmpty(), answer)).data
            }.getOrNull()
            // The guard is cleared whether the check failed or not; a failed check leaves the task
            // open, so the next turn is checked against it again.
            checkingTaskId = null
            if (result?.isRelevant == true) applyTaskFinished(task.id)
        }
    }

    fun applyTaskFinished(taskId: Int) {
        val tasks = topicInfo?.tasks.orEmpty()
        // An unknown id is ignored, and a task already in the set is never announced again.
        val task = tasks.firstOrNull { it.id == taskId } ?: return
        if (!finishedTaskIds.add(taskId)) return
        val pending = adapter.data.indexOfFirst { isPendingAiReply(it) }
        val notice = TopicChatMessage(id = newMessageId(), isUser = false, text = getString(R.string.topic_chat_task_done, task.title.orEmpty()), isNotice = true)
        // The notice is placed before a typing bubble, so it lands above the reply still being
        // written; with no pending reply it goes to the end.
        if (pending >= 0) adapter.addData(pending, notice) else adapter.addData(notice)
        renderTasks()
        flashTaskPanel()
        // Checked after the panel update, so the last task shows as done before the finish steps
        // start.
        if (tasks.all { it.id in finishedTaskIds }) onAllTasksFinished()
    }

    private fun flashTaskPanel() {
        val flash = binding.taskFlash
        flash.alpha = 1f
        flash.isVisible = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            // Each frame of the 900 ms animation recolours the overlay through taskFlashFrame, and
            // the overlay is hidden when the animation ends.
            duration = 900L
            addUpdateListener(AnimatorUpdateHandler(0, ArgbEvaluator(), flash))
            addListener(HideOnAnimationEndListener(flash))
            start()
        }
    }

    private fun onAllTasksFinished() {
        // The report starts only once, even if several tasks finish in a row.
        if (reportResult != null) return
        removeHintMessage()
        // Started at once with async, so the report runs while the last reply plays;
        // onTopicFinishedContinue awaits it.
        reportResult = lifecycleScope.async { TopicChatTasks(this@TopicChatActivity).stub6() }
        lifecycleScope.launch {
            awaitPendingAiReply()
            // With no reply audio active, the step is posted right away; otherwise it comes
            // through resumeInput when that audio ends.
            if (activeTtsMessageId == null) binding.rvChat.post(TopicChatRunnable(this@TopicChatActivity, 1))
        }
    }

    /** Reports the chat and the finished topic; true when chat/time/update succeeded. */
    suspend fun reportTopicCompleted(): Boolean {
        // The overview is built before the request, so launchSummary has it even if the report
        // fails.
        chatOverviewJson = RecordContracts.toJson(buildOverview())
        val response = runCatching { TopicChatTasks(this).stub5() }.getOrNull()
        // Only result 0 counts as success; a thrown error, a null response or any other code
        // returns false.
        if (response == null || response.result != 0) return false
        chatTimeUpdateData = response.data
        AppEvents.post(AppEvents.Event.TopicChatCompleted(topicId))
        return true
    }

    /**
     * Only the shown conversation: no hints, notices, typing or error bubbles, and no empty texts.
     */
    private fun chatMessages() = adapter.data.filter { !it.isHint && !it.isNotice && it.state == MessageState.NORMAL && it.text.isNotBlank() }

    /** Seconds since the chat started, at least 1. */
    fun chatDurationSec(): Int = ((SystemClock.elapsedRealtime() - chatStartMs) / 1000L).toInt().coerceAtLeast(1)

    private fun buildOverview(): RecordOverview {
        val messages = chatMessages()
        val chars = messages.sumOf { it.text.length }
        // Worked from the total character count: 300 characters give 12 learned words and 20
        // sentences, while 40 characters give 0 words (clamped from -1) and 3 sentences.
        return RecordOverview(
            topic = topicInfo?.title,
            learnedWords = (chars / 20f - 3f).roundToInt().coerceAtLeast(0),
            learnedSentences = (chars / 15f).roundToInt(),
            thirdStat = RecordThirdStat(value = chatDurationSec()),
            subtitles = messages.map {
                // User turns become local subtitles and AI turns remote ones, in chat order.
                RecordSubtitle(kind = if (it.isUser) RecordSubtitle.KIND_LOCAL else RecordSubtitle.KIND_REMOTE, content = it.text)
            },
            expressionTips = messages.filter { it.isUser }.mapNotNull { message ->
                val result = message.correctionResult ?: return@mapNotNull null
                // Only user messages with a grammar result yield a tip; messages whose check has
                // not returned are skipped.
                RecordContracts.expressionTipOf(message.text, result.hasErrors, result.correctedContent, result.nativeLanguageSuggestions)
            },
        )
    }

    override fun onTopicFinishedContinue() {
        val report = reportResult ?: return
        lifecycleScope.launch {
            // The loading dialog appears only while the report is still running; a finished report
            // is read without it.
            val showProgress = report.isActive
            if (showProgress) CallLoadingDialogs.showLoading(supportFragmentManager)
            val ok = report.await() == true
            if (showProgress) CallLoadingDialogs.dismissLoading(supportFragmentManager)
            if (!ok) {
                CenterToast.show(this@TopicChatActivity, R.string.topic_finish_report_failed)
                (supportFragmentManager.findFragmentByTag(TopicFinishedDialog.TAG) as? TopicFinishedDialog)?.allowContinueAgain()
                // The next continue reports again.
                reportResult = lifecycleScope.async { TopicChatTasks(this@TopicChatActivity).stub6() }
                return@launch
            }
            // Waits until the activity is at least STARTED before it runs, so no summary is opened
            // from the background.
            withStarted(SummaryLaunchAction(this@TopicChatActivity))
        }
    }

    /** Opens the summary of this chat and closes it. */
    fun launchSummary() {
        // The summary's word count is the total character length of the shown messages, the same
        // total buildOverview uses.
        val messages = chatMessages()
        val data = chatTimeUpdateData
        val intent = Intent(this, CallSummaryActivity::class.java)
            .putExtra(CallSummaryActivity.EXTRA_SHOW_SUMMARY, true)
            .putExtra(CallSummaryActivity.EXTRA_SHOW_LONGEST, data?.isFire == true)
            .putExtra(CallSummaryActivity.EXTRA_LONGEST_LAST, data?.historyTimeLen ?: 0)
            .putExtra(CallSummaryActivity.EXTRA_LONGEST_CURRENT, data?.nowTimeLen ?: 0)
            .putExtra(CallSummaryActivity.EXTRA_SHOW_FLAME, data?.firstStreak == true)
            .putExtra(CallSummaryActivity.EXTRA_TOPIC_COMPLETED, true)
            .putExtra(CallSummaryActivity.EXTRA_TOPIC_NAME, topicInfo?.title.orEmpty())
            .putExtra(CallSummaryActivity.EXTRA_WORD_COUNT, messages.sumOf { it.text.length })
            .putExtra(CallSummaryActivity.EXTRA_CALL_DURATION_SEC, chatDurationSec())
            .putExtra(CallSummaryActivity.EXTRA_LEARNING_TASKS, topicInfo?.tasks.orEmpty().size)
            .putExtra(CallSummaryActivity.EXTRA_TRANSCRIPT, messages.map { it.text }.toTypedArray())
            .putExtra(CallSummaryActivity.EXTRA_TRANSCRIPT_ROLES, messages.map { if (it.isUser) "user" else "ai" }.toTypedArray())
            .putExtra(CallSummaryActivity.EXTRA_OVERVIEW_JSON, chatOverviewJson)
            .putExtra(CallSummaryActivity.EXTRA_ACTIVE_LOG_ID, data?.activeLogId ?: 0)
        startActivity(intent)
        // The chat closes behind the summary, so back does not return to it.
        finish()
    }

    companion object {
        private const val MAX_INPUT_LEN = 500
        /**
         * Start colour of the task flash; taskFlashFrame fades it to 0x0034C759.
         */
        private const val TASK_FLASH_COLOR = 0x6634C759

        /**
         * The default isCustom is false, and topicInfo may be left out, in which case the chat
         * fetches the topic itself.
         */
        fun start(context: Context, topicId: String, topicInfo: ChatTopicInfo? = null, isCustom: Boolean = false) =
            TopicChatLauncher.start(context, topicId, topicInfo, isCustom)

        // Click listeners (TopicChatClickListener).
        @JvmStatic fun onMicIdleClick(activity: TopicChatActivity, view: View) = activity.onMicIdle()
        /**
         * Switching marks the keyboard as preferred for later turns, focuses the field and asks
         * for the soft keyboard.
         */
        @JvmStatic fun onKeyboardSwitchClick(activity: TopicChatActivity, view: View) {
            activity.keyboardPreferred = true
            activity.applyMode(InputMode.KEYBOARD)
            activity.binding.etInput.requestFocus()
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(activity.binding.etInput, 0)
        }
        @JvmStatic fun onCancelRecordClick(activity: TopicChatActivity, view: View) = activity.cancelRecording()
        @JvmStatic fun onSendRecordClick(activity: TopicChatActivity, view: View) = activity.sendRecording()
        /**
         * Leaving a recording for the keyboard drops that recording; because the preference is set
         * first, cancelRecording lands in KEYBOARD mode.
         */
        @JvmStatic fun onKeyboardRecordClick(activity: TopicChatActivity, view: View) {
            activity.keyboardPreferred = true
            activity.cancelRecording()
        }
        @JvmStatic fun onMicKeyboardClick(activity: TopicChatActivity, view: View) {
            // Back to voice for this and later turns; VOICE_IDLE also closes the soft keyboard.
            activity.keyboardPreferred = false
            activity.applyMode(InputMode.VOICE_IDLE)
        }
        @JvmStatic fun onReloadClick(activity: TopicChatActivity, view: View) = activity.loadTopic()
        @JvmStatic fun onCloseClick(activity: TopicChatActivity, view: View) = activity.finish()
        @JvmStatic fun onTaskPanelToggle(activity: TopicChatActivity, view: View) {
            // Only the rows are shown or hidden; the summary line stays, and the list padding is
            // recomputed afterwards.
            activity.taskPanelExpanded = !activity.taskPanelExpanded
            activity.binding.tasksContainer.isVisible = activity.taskPanelExpanded
            activity.binding.taskPanel.post(TopicChatRunnable(activity, 0))
        }

        // One-argument callbacks (TopicChatFunction).
        @JvmStatic fun expandHintMessage(activity: TopicChatActivity, message: TopicChatMessage) {
            // Only a hint message is expanded, and its hintText goes through ValueMapper.
            if (message.isHint) activity.updateMsg(message.id, ValueMapper(message.hintText, 0))
        }
        @JvmStatic fun forwardWordTokenClick(activity: TopicChatActivity, token: String) {
            // A word whose segmentation is known opens a sheet created for that token.
            activity.showWordSheet(CallActivitySupplier(token, 0).invoke() as CallWordDetailSheet)
        }
        @JvmStatic fun forwardRetrySend(activity: TopicChatActivity, messageId: String) = activity.onRetrySend(messageId)
        @JvmStatic fun bindHintView(activity: TopicChatActivity, view: TextView) {
            // The hint bubble's label is always the fixed prompt, whatever its state.
            view.text = activity.getString(R.string.topic_chat_hint_prompt)
        }
        @JvmStatic fun forwardAiSpeakerClick(activity: TopicChatActivity, messageId: String) = activity.onAiSpeakerClick(messageId)
        @JvmStatic fun forwardAiTranslateClick(activity: TopicChatActivity, messageId: String) = activity.onAiTranslateClick(messageId)
        @JvmStatic fun forwardAiHideClick(activity: TopicChatActivity, messageId: String) = activity.onAiHideClick(messageId)
        @JvmStatic fun forwardUserStateClick(activity: TopicChatActivity, messageId: String) = activity.onUserStateClick(messageId)
        /** A tap on a notice brings it into view. */
        @JvmStatic fun forwardMessageAction(activity: TopicChatActivity, messageId: String) {
            // An id that is not in the list is ignored.
            val position = activity.adapter.findPositionByMessageId(messageId)
            if (position >= 0) activity.binding.rvChat.smoothScrollToPosition(position)
        }
        /** A shown hint guide closes by itself after a while. */
        @JvmStatic fun onHintGuideBubbleTap(activity: TopicChatActivity, messageId: String?) {
            // Both taps only start the delayed close; the tip stays up until the delay ends.
            activity.lifecycleScope.launch { LockedUpdateCoroutine(activity.hintGuideTipPopup).dismissDelayed() }
        }
        @JvmStatic fun findSuggestAnchor(activity: TopicChatActivity, messageId: String): View? =
            activity.findMessageView(messageId, R.id.slotState)
        /** A shown correction tip closes by itself after a while. */
        @JvmStatic fun onSuggestTipTap(activity: TopicChatActivity, messageId: String?) {
            activity.lifecycleScope.launch { LockedUpdateCoroutine(activity.suggestTipPopup).dismissDelayed() }
        }
        /** The word sheet speaks through the same player, so a playing reply is shown as stopped. */
        @JvmStatic fun forwardWordSheetTts(activity: TopicChatActivity, state: TtsApiPlayer.State) {
            // The flag is cleared before the message is marked idle, so the word sheet's playback
            // never hands the turn back.
            activity.resumeAfterAudio = false
            activity.activeTtsMessageId?.let { activity.renderAiAudioState(it, TtsApiPlayer.State.IDLE) }
        }

        // Suppliers (TopicChatSupplier).
        @JvmStatic fun readTopicId(activity: TopicChatActivity): String? = activity.intent.getStringExtra("extra_topic_id")
        /**
         * Recorder events come back to this activity through RecorderListener.
         */
        @JvmStatic fun createRecorder(activity: TopicChatActivity): AudioRecorder = AudioRecorder(RecorderListener(activity))
        /**
         * The suggest tip and the hint guide are built alike and differ in text, anchor, tap
         * handler, the key string and the number passed after it.
         */
        @JvmStatic fun createSuggestTipPopup(activity: TopicChatActivity): CorrectionTipPresenter = CorrectionTipPresenter(
            activity, activity.binding.rvChat, activity.lifecycleScope, activity.getString(R.string.topic_chat_suggest_tip),
            { TopicChatFunction(activity, 10).invoke(it) as View? },
            { TopicChatFunction(activity, 11).invoke(it) },
            "topic_chat_suggest_tip_count", 3L,
        )
        @JvmStatic fun createHintGuideTipPopup(activity: TopicChatActivity): CorrectionTipPresenter = CorrectionTipPresenter(
            activity, activity.binding.rvChat, activity.lifecycleScope, activity.getString(R.string.topic_chat_hint_guide),
            { activity.findMessageView(it, R.id.imgLamp) },
            { TopicChatFunction(activity, 9).invoke(it) },
            "topic_chat_hint_guide_count", 2L,
        )
        @JvmStatic fun readIsCustomExtra(activity: TopicChatActivity): Boolean = activity.intent.getBooleanExtra("extra_custom", false)
        /**
         * The deprecated lookup keeps working on every API level; a missing or foreign value gives
         * null.
         */
        @JvmStatic fun readPassedTopicInfo(activity: TopicChatActivity): ChatTopicInfo? =
            @Suppress("DEPRECATION") (activity.intent.getSerializableExtra("extra_topic_info") as? ChatTopicInfo)
        @JvmStatic fun forwardHintBoxClick(activity: TopicChatActivity) = activity.onHintBoxClick()
        @JvmStatic fun forwardWordSheetDismissed(activity: TopicChatActivity) = activity.clearWordSelection()

        // Posted actions (TopicChatRunnable).
        @JvmStatic fun adjustChatPaddingToTaskPanel(activity: TopicChatActivity) {
            val rv = activity.binding.rvChat
            // The list's top padding equals the panel's height, or 0 when there are no tasks, so
            // the first messages are not hidden under the panel.
            val top = if (activity.binding.taskPanel.isVisible) activity.binding.taskPanel.height else 0
            // The padding is set only when it changed, so no extra layout pass is triggered.
            if (rv.paddingTop != top) rv.setPadding(rv.paddingLeft, top, rv.paddingRight, rv.paddingBottom)
        }
        @JvmStatic fun showTopicFinishedDialogNow(activity: TopicChatActivity) {
            val fm = activity.supportFragmentManager
            // showNow would throw once state is saved, and the tag check keeps a second dialog
            // from stacking on the first.
            if (fm.isStateSaved || fm.findFragmentByTag(TopicFinishedDialog.TAG) != null) return
            // SENDING hides every input control behind the dialog.
            activity.applyMode(InputMode.SENDING)
            TopicFinishedDialog().showNow(fm, TopicFinishedDialog.TAG)
        }
        @JvmStatic fun scrollListToLast(activity: TopicChatActivity) {
            val count = activity.adapter.itemCount
            // An empty list has no last position to scroll to.
            if (count > 0) activity.binding.rvChat.scrollToPosition(count - 1)
        }
        @JvmStatic fun showHintGuideNow(activity: TopicChatActivity) {
            // The guide is anchored only if a hint bubble is still present when this runs.
            val hint = activity.adapter.data.firstOrNull { it.isHint } ?: return
            activity.hintGuideTipPopup.pendingMessageId = hint.id
            activity.hintGuideTipPopup.scheduleShow()
        }
        @JvmStatic fun dismissTipPopups(activity: TopicChatActivity) {
            activity.suggestTipPopup.dismiss(false)
            activity.hintGuideTipPopup.dismiss(false)
        }

        // Three-argument callbacks (TopicChatTriFunction).
        /** A word tapped before the message's words are known: the sheet waits for the segmentation. */
        @JvmStatic fun forwardPendingWordClick(activity: TopicChatActivity, messageId: String, text: String, offset: Int) {
            // The pending flag opens the sheet before its word is known; TopicTokenResolver fills
            // it in once the message's tokens are ready.
            val sheet = CallWordDetailSheet().apply { arguments = bundleOf("arg_pending" to true) }
            activity.showWordSheet(sheet)
            activity.lifecycleScope.launch { TopicTokenResolver(activity, messageId, text, offset, sheet).resolve() }
        }
        @JvmStatic fun onTokenizerResult(activity: TopicChatActivity, messageId: String, text: String, tokens: List<String>?) {
            // A failed segmentation returns null and leaves the message without tokens.
            if (tokens != null) activity.updateMsg(messageId, TopicListFunction(text, tokens, 0))
        }

        // Permission, consent and insets (TopicChatCallbacks).
        @JvmStatic fun onRecordPermissionResult(activity: TopicChatActivity, granted: Boolean) {
            // A refusal only shows a toast; the bar stays in its current mode.
            if (granted) activity.startRecording() else CenterToast.show(activity, R.string.topic_chat_mic_required)
        }
        @JvmStatic fun onRecordConsentResult(activity: TopicChatActivity, requestKey: String, result: Bundle) {
            // Only an agreed consent leads to the system permission prompt; declining does nothing
            // further.
            if (result.getBoolean("record_consent_agreed")) activity.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
        @JvmStatic fun onApplyWindowInsets(activity: TopicChatActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // System bars and the keyboard are padded as one, so the input bar sits above the soft
            // keyboard when it is open.
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return insets
        }

        @JvmStatic fun onEditorAction(activity: TopicChatActivity, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // A hardware Enter counts only on key down, so one press sends once, not once for down
            // and once for up.
            val isEnter = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (actionId != EditorInfo.IME_ACTION_SEND && !isEnter) return false
            // Outside keyboard mode the key is consumed and nothing is sent.
            if (activity.inputMode != InputMode.KEYBOARD) return true
            val text = view.text?.toString().orEmpty()
            if (text.isBlank()) return true
            // The field is cleared before sending, so a second Enter finds it blank.
            view.text = ""
            activity.submitUserText(text)
            return true
        }

        @JvmStatic fun onRecyclerLayoutChange(
            activity: TopicChatActivity, view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            // The adapter is given the content width inside the list's left and right padding.
            activity.adapter.updateRecyclerContentWidth(view.width - view.paddingLeft - view.paddingRight)
            // The keyboard shrank the list: keep the last message in sight.
            if (bottom - top < oldBottom - oldTop) activity.scrollToBottom()
            activity.suggestTipPopup.recheckVisibility()
        }

        /** Input filter of the text field: line breaks are dropped, so Enter sends instead. */
        @JvmStatic fun filterNewlines(source: CharSequence, start: Int, end: Int, dest: Spanned, destStart: Int, destEnd: Int): CharSequence? {
            val part = source.subSequence(start, end)
            // Returning null keeps the input as typed; under the InputFilter contract, any other
            // return value replaces it.
            if (part.none { it == '\n' || it == '\r' }) return null
            // Both kinds of break are dropped without a space, so a pasted "ab\r\ncd" becomes
            // "abcd".
            return part.toString().replace("\r", "").replace("\n", "")
        }

        /** Gives a message the tokens of [text], unless its text changed meanwhile. */
        @JvmStatic fun applyTokensToMessage(text: String, tokens: List<*>, message: TopicChatMessage): TopicChatMessage =
            if (message.text == text) message.copy(tokens = tokens.map { it.toString() }) else message

        @JvmStatic fun createWordTokenSheet(token: String): CallWordDetailSheet = WordDetailSheetFactory.newInstance(token, null, null)

        /** One frame of the task flash: the panel overlay fades from the flash colour to clear. */
        @JvmStatic fun taskFlashFrame(evaluator: ArgbEvaluator, view: View, animation: ValueAnimator) {
            // At fraction 0 the overlay shows TASK_FLASH_COLOR and at fraction 1 the end value,
            // with the colours blended in between.
            view.setBackgroundColor(evaluator.evaluate(animation.animatedFraction, TASK_FLASH_COLOR, 0x0034C759) as Int)
        }

        /** Reply audio state (ChatDispatchFunction kind 1). */
        @JvmStatic fun renderAiAudioState(activity: TopicChatActivity, messageId: String, state: TtsApiPlayer.State) =
            activity.renderAiAudioState(messageId, state)
    }
}
