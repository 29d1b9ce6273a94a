/*
 * Runs the live call screen. It reads the call data from the intent and connects the view model's
 * LiveData and flows to the chat list, the prompt box, the keyboard bar and the hold-to-talk
 * controls. Whenever the window insets, the keyboard mode or the speaking mode change, it rewrites
 * the ConstraintLayout anchors of the bottom area. Chat auto-scroll is shared between
 * followNewItems, a pending-scroll counter and an adapter data observer, so most scroll jumps
 * happen only when the user was already at the bottom. Leaving the call goes through the summary
 * launcher, the exit dialog or the recovery dialog, and onStop and onDestroy also end the call.
 */
package com.lorrizo.voca.module.call

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Choreographer
import android.view.MotionEvent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.appfw.action.ICommand
import com.android.appfw.sample.SampleActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityCallBinding
import com.lorrizo.voca.model.pronunciation.CallPronunciationSession
import com.lorrizo.voca.model.realtime.CallIssue
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.call.action.CallEnum
import com.lorrizo.voca.module.call.adapter.ChatAdapter
import com.lorrizo.voca.module.call.guide.CallGuideOverlay
import com.lorrizo.voca.module.call.holdtalk.CallSettingsSheet
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.register.TwoButtonDialogFragment
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import com.lorrizo.voca.widgets.ClickableTokenTextView
import com.lorrizo.voca.widgets.CorrectionTipPopupController

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import callstate.PromptInput
import callstate.PromptLoading
import callstate.PromptVisible
import app.call.CallPronunciationPanel
import app.call.PanelStyle
import app.call.SuspendBlock
import app.call2.CallExitDialogShower
import app.call2.CallPronunciationEntry
import app.call2.CallSummaryLauncher
import app.call2.SpeakModeSwitcher
import app.call2.TrialExpiredDialogShower
import app.call2.collectCallActivityLifecycle
import app.call2.recoverCallConnection
import app.call2.restoreTrialDialog
import app.store.CirclePulse
import app.call.control.HoldBlockState
import app.call.control.HoldBlocked
import app.call.control.HoldDisabled
import app.call.control.HoldLoading
import app.call.control.HoldStandby
import app.call.control.HoldToTalkController
import app.call.control.HoldingState
import app.call.control.PushToTalkState
import app.call.control.SpeakingModeStore

class CallActivity : SampleActivity<ActivityCallBinding, CallVM>() {

    /**
     * Created on first access. Its callback refreshes a single chat row by item id, so chatAdapter
     * must be assigned before the panel reports any change.
     */
    val pronunciationController by lazy {
        CallPronunciationPanel(this, PanelStyle.DARK) { itemId ->
            chatAdapter.refreshPronunciationEntry(itemId)
        }
    }
    lateinit var chatAdapter: ChatAdapter
    private lateinit var chatLm: LinearLayoutManager
    /**
     * Message count from the previous chatMessages emission. The next emission compares against it
     * to decide whether the list grew.
     */
    private var previousChatSize = 0

    /**
     * Set on the first call to launchSummaryAndFinish. Later calls return early, so the finish
     * button and the close button can't launch the summary twice.
     */
    var summaryLaunched = false
    /**
     * Set together with awaitingUpgradeReturn when the user leaves for the subscribe screen. Both
     * are written in onSaveInstanceState and read back in init, so they survive recreation.
     */
    var shouldRestoreTrialDialogOnReturn = false
    /**
     * One-shot flag that maybeResumeAfterUpgrade consumes on the next onResume.
     */
    private var awaitingUpgradeReturn = false
    /**
     * True while the chat is pinned to the bottom. Scrolling up clears it, and reaching the end or
     * calling scrollToBottom sets it again. Only auto-scroll for new messages depends on it.
     */
    var followNewItems = true
    /**
     * Counts emissions that grew the list while the user was following it.
     * consumePendingAutoScrollIfNeeded decrements it once the adapter has actually received the
     * rows.
     */
    private var pendingAutoScrollRequests = 0
    /**
     * Adapter size the last growing emission expects. A pending scroll waits until itemCount
     * reaches it, because setDiffNewData can insert rows after the observer has returned.
     */
    private var expectedItemCountAfterInsert: Int? = null
    /**
     * API 33 and later use the typed getSerializableExtra, older levels use the untyped call with
     * a safe cast. A missing extra or one of another type falls back to ROLE_PLAY.
     */
    val topicMode: TopicMode by lazy {
        val mode = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("topic_mode", TopicMode::class.java)
        } else {
            intent.getSerializableExtra("topic_mode") as? TopicMode
        }
        mode ?: TopicMode.ROLE_PLAY
    }

    private var callStarted = false
    /**
     * The keyboard bar's bottom margin from the layout, read once before any inset is added. Voice
     * mode adds gestureInsetPx to this base, so repeated inset passes don't pile up.
     */
    private var keyboardBarBaseMarginBottom = 0
    /**
     * True while the hold controller is in HoldingState. While it is set, refreshPromptIcon shows
     * the disabled prompt icon and makes the prompt slot unclickable.
     */
    private var holdRecording = false
    private var aiSpeakPulseAnimator: CirclePulse? = null
    private var pendingData: TAList? = null

    private var chatDataObserver: RecyclerView.AdapterDataObserver? = null
    lateinit var correctionTipPopup: CorrectionTipPopupController
    /**
     * For each message id, whether its correction had errors on the previous emission.
     * findNewTipMessageId uses it to spot messages that have only just gained errors.
     */
    private var previousHasErrorsMap: Map<String, Boolean> = emptyMap()
    private var holdController: HoldToTalkController? = null
    private var wordSheet: CallWordDetailSheet? = null
    /**
     * Coroutine loading the word for a pending sheet. showWordSheet cancels it whenever another
     * sheet replaces the current one.
     */
    private var wordSheetJob: Job? = null
    /**
     * Soft keyboard visibility as of the last insets dispatch. applyBottomTextBlockVisibility
     * reads it.
     */
    private var imeUp = false
    var needsCallGuide = false
    private var aiCallEnterAnimated = false
    /**
     * The part of the bottom system-bar inset that did not count as a button navigation bar. It is
     * added to the bottom margins in applyBottomBlockAnchors.
     */
    private var gestureInsetPx = 0
    /**
     * One key serves as both the dialog's request key and the key of the fragment result listener,
     * so the dialog's choice reaches onRecoveryDialogResult.
     */
    private val REQ_CALL_RECOVERY = "call_recovery_dialog"

    override fun getLayoutId(): Int = R.layout.activity_call

    override fun buildVM(): CallVM = createVM(CallVM::class.java)
    override fun getEnumCommand(): Class<out ICommand> = CallEnum::class.java

    /**
     * Saved flags are restored before any code reads them. Back presses go to onTopCloseClick
     * instead of finishing the activity. setupChat must run before observeChatMessages, because
     * that observer uses chatAdapter and correctionTipPopup.
     */
    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        _binding.lifecycleOwner = this
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ScreenUtils.setImmersiveStatusBar(this)
        savedInstanceState?.let {
            awaitingUpgradeReturn = it.getBoolean(SAVED_AWAITING_UPGRADE_RETURN, false)
            shouldRestoreTrialDialogOnReturn =
                it.getBoolean(SAVED_SHOULD_RESTORE_TRIAL_DIALOG, false)
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onTopCloseClick()
            }
        })
        initializeView()
        bindAlreadyConnected()
        applyImmersiveInsets()
        setupChat()
        observeChatMessages()
    }

    /**
     * Converts dp to pixels and truncates the result. For example, at density 2.75, dp(8) is 22
     * and dp(26) is 71.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun applyImmersiveInsets() {
        val root = _binding.callRoot
        val aiCall = _binding.viewAICall
        val closeBtn = _binding.imgCallClose
        // Base top margin read once, so every insets pass sets it to base plus the top inset
        // instead of adding to the previous result.
        val closeTopBase = (closeBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        keyboardBarBaseMarginBottom =
            (_binding.viewKeyboardBar.keyboardBarRoot.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0

        // The listener returns the insets unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            return@setOnApplyWindowInsetsListener applyImmersiveInsetsListener(
                closeBtn,
                aiCall,
                root,
                closeTopBase,
                insets
            )
        }
    }

    /**
     * Splits the bottom system-bar inset into a navigation-bar part and a gesture part. At density
     * 3 the threshold is 90px: a bottom inset of 126 gives navBarInset 126 and gesture 0, while 60
     * gives navBarInset 0 and gesture 60. The close button moves down by the status-bar inset,
     * aiCall gets the navigation part as a bottom margin, and the root is padded for the soft
     * keyboard.
     */
    private fun applyImmersiveInsetsListener(
        closeBtn: AppCompatImageView,
        aiCall: ConstraintLayout,
        root: ConstraintLayout,
        closeTopBase: Int,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val sysBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val topInset = sysBarInsets.top
        // A bottom inset of at least 30dp is treated as a button navigation bar, a smaller one as a gesture bar.
        val navBarThreshold = (resources.displayMetrics.density * 30f).toInt()
        val bottomInset = sysBarInsets.bottom
        val navBarInset = if (bottomInset >= navBarThreshold) bottomInset else 0

        (closeBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The target is the layout margin plus the top inset. Layout params are reassigned
            // only on a change, which avoids a relayout on every dispatch.
            val targetMargin = closeTopBase + topInset
            if (it.topMargin != targetMargin) {
                it.topMargin = targetMargin
                closeBtn.layoutParams = it
            }
        }

        applyNavBarBottomMargin(aiCall, navBarInset)

        val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime())
        // Root padding is the keyboard height minus the navigation part that aiCall already has as
        // a margin. For example, ime 900 with nav 126 gives 774. With the keyboard hidden, 0 − 126
        // is clamped to 0.
        var bottomPadding = imeInset.bottom - navBarInset
        if (bottomPadding < 0) bottomPadding = 0
        // imeUp must be updated before applyBottomTextBlockVisibility, which reads it.
        imeUp = insets.isVisible(WindowInsetsCompat.Type.ime())
        applyBottomTextBlockVisibility()
        if (root.paddingBottom != bottomPadding) {
            // Measured before the padding changes the viewport height. If the list was at the
            // bottom, it scrolls back there after the next layout.
            val wasAtBottom = isAtBottomNow()
            root.setPadding(
                root.paddingLeft,
                root.paddingTop,
                root.paddingRight,
                bottomPadding
            )
            if (wasAtBottom) {
                _binding.rvChat.doOnNextLayout { scrollToBottom() }
            }
        }

        // Equals either the whole bottom inset (below the threshold) or 0. The bottom anchors are
        // rebuilt only when this value changes.
        val gesturePx = (bottomInset - navBarInset).coerceAtLeast(0)
        if (gestureInsetPx != gesturePx) {
            gestureInsetPx = gesturePx
            applyBottomBlockAnchors()
        }
        return insets
    }

    /**
     * Writes the margin only when it differs, so repeated insets passes don't trigger extra
     * layouts.
     */
    private fun applyNavBarBottomMargin(view: View, navBarHeight: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (params.bottomMargin != navBarHeight) {
            params.bottomMargin = navBarHeight
            view.layoutParams = params
        }
    }

    /**
     * Without the TAList extra the activity finishes. A trial time below 0, including the default
     * of -1 when the extra is absent, becomes null. The SuspendBlock runs in lifecycleScope and is
     * cancelled with the activity.
     */
    private fun bindAlreadyConnected() {
        val ta = intent.getParcelableExtra<TAList>("taDataCall")
        if (ta == null) {
            finish()
            return
        }
        pendingData = ta
        needsCallGuide = intent.getBooleanExtra("extra_needs_guide", false)
        val trialRemainSec =
            intent.getIntExtra("extra_trial_remaining_sec", -1).takeIf { it >= 0 }
        lifecycleScope.launch {
            SuspendBlock(this@CallActivity, ta, trialRemainSec, 22).invoke(null)
        }
    }

    private fun setupChat() {
        // The item animator is null, so diff updates apply without animation.
        chatLm = LinearLayoutManager(this)
        _binding.rvChat.layoutManager = chatLm
        _binding.rvChat.itemAnimator = null
        chatAdapter = ChatAdapter(
            { messageId ->
                correctionTipPopup.close()
                _viewModel.onUserMessageStateClick(messageId)
            },
            { token -> showWordSheet { createWordSheet(token) } },
            { messageId, sentence, index -> onWordSentenceRequested(this, messageId, sentence, index) },
            { messageId -> _viewModel.onAiMessageSpeakerClick(messageId) },
            { messageId -> _viewModel.onAiMessageTranslateClick(messageId) },
            { messageId -> _viewModel.onAiMessageHideClick(messageId) },
            pronunciationEntry = CallPronunciationEntry(this),
        )
        _binding.rvChat.adapter = chatAdapter
        // doOnLayout supplies the first width. The listener below forwards later widths only when
        // the width actually changes, for example after a rotation.
        _binding.rvChat.doOnLayout { chatAdapter.updateRecyclerContentWidth(it.width) }
        // Every layout also re-measures the top mask and repositions the correction tip.
        _binding.rvChat.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            val width = right - left
            if (width != oldRight - oldLeft) {
                chatAdapter.updateRecyclerContentWidth(width)
            }
            refreshTopMaskSoon()
            refreshPopupAfterLayout()
        }
        bindPopup()
        registerChatAdapterObserver()
        registerChatScrollListener()
        registerChatLayoutListener()
    }

    private fun registerChatScrollListener() {
        _binding.rvChat.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // dy below 0 means the user dragged toward older messages, which stops
                    // following. Any scroll that leaves the list unable to move further down, even
                    // with dy 0, resumes following.
                    if (dy < 0) followNewItems = false
                    else if (!recyclerView.canScrollVertically(1)) followNewItems = true
                    updateTopMask()
                }
            }
        )
    }

    private fun registerChatLayoutListener() {
        _binding.rvChat.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            refreshTopMaskSoon()
            refreshPopupAfterLayout()
        }
    }

    /**
     * Only insertions can scroll the list. Changes, removals and full refreshes just update the
     * top mask and the popup position.
     */
    private fun registerChatAdapterObserver() {
        val observer =
            object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    maybeScrollLastItemBottomIntoView(positionStart, itemCount)
                    consumePendingAutoScrollIfNeeded()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    refreshChatChromeAfterDataChange()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    refreshChatChromeAfterDataChange()
                }

                override fun onChanged() {
                    refreshChatChromeAfterDataChange()
                }
            }
        chatDataObserver = observer
        chatAdapter.registerAdapterDataObserver(observer)
    }

    private fun bindPopup() {
        // The lambda gives the popup the current top mask height, or 0 while the mask is hidden.
        // Together with the other arguments, this configures the correction tip for the call chat.
        correctionTipPopup =
            CorrectionTipPopupController(
                this,
                _binding.rvChat,
                chatAdapter,
                lifecycleScope,
                { messageId -> _viewModel.onUserMessageStateClick(messageId) },
                {
                    if (_binding.vTopMask.isVisible) _binding.vTopMask.height else 0
                },
                "call_correction_tip_show_count",
                2L,
                3000L
            )
    }

    private fun observeChatMessages() {
        // Growth is checked against previousChatSize before it is overwritten, and
        // findNewTipMessageId runs before previousHasErrorsMap is replaced. For example, going
        // from 4 to 5 messages while following sets pending to 1 and expected to 5. The tip is
        // requested after the next layout, once the row exists.
        _viewModel.chatMessages.observe(this) { messages ->
            val prevSize = previousChatSize
            if (messages.size > prevSize && followNewItems) {
                pendingAutoScrollRequests++
                expectedItemCountAfterInsert = messages.size
            }
            val newTipMsgId = findNewTipMessageId(messages)
            previousHasErrorsMap = messages.associate { it.id to (it.correctionResult?.hasErrors == true) }
            previousChatSize = messages.size
            chatAdapter.setDiffNewData(messages.toMutableList())
            refreshTopMaskSoon()
            _binding.rvChat.doOnNextLayout {
                newTipMsgId?.let { correctionTipPopup.requestShowForMessage(it) }
            }
        }
    }

    private fun findNewTipMessageId(messages: List<ChatMessage>): String? {
        // Scans from the newest message and returns the first of itemType 1 whose correction now
        // has errors but didn't before. An id missing from the map counts as "didn't". For
        // example, {a:false} becoming a with errors returns a. It returns null when no message
        // qualifies.
        return messages.asReversed().firstOrNull {
            it.itemType == 1 && it.correctionResult?.hasErrors == true &&
                previousHasErrorsMap[it.id] != true
        }?.id
    }

    @SuppressLint("SetTextI18n")
    private fun initializeView() {
        // Reads the same intent extra as bindAlreadyConnected and finishes if it is missing, so
        // the event wiring below needs the TAList.
        val ta = intent.getParcelableExtra<TAList>("taDataCall")
        if (ta == null) {
            finish()
            return
        }
        pendingData = ta
        _binding.viewAudioWave.apply {
            setBarCount(13)
            setBarWidthDp(3f)
            setBarGapDp(5f)
            setMinBarHeightDp(8f)
            setMaxHeightRatio(0.9f)
        }
        initializeEvent(ta)
    }

    /**
     * In both modes bottomTextBlock is pinned to the parent bottom with gestureInsetPx plus 8dp.
     * In keyboard mode the keyboard bar sits on top of that block and the prompt box sits above
     * the bar. In voice mode the bar is pinned to the parent with its base margin plus the gesture
     * inset, and the prompt box sits above barrierHoldHint in hold mode or above slotPrompt
     * otherwise.
     */
    private fun applyBottomBlockAnchors() {
        val isKeyboard = _viewModel.keyboardMode.value == true
        val blockParams = _binding.bottomTextBlock.layoutParams as ConstraintLayout.LayoutParams
        val promptParams = _binding.viewPromptBox.layoutParams as ConstraintLayout.LayoutParams
        val barParams = _binding.viewKeyboardBar.root.layoutParams as ConstraintLayout.LayoutParams
        if (isKeyboard) {
            blockParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            blockParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            blockParams.topMargin = 0
            blockParams.bottomMargin = gestureInsetPx + dp(8)
            blockParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

            barParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            barParams.bottomToTop = R.id.bottomTextBlock
            barParams.bottomMargin = keyboardBarBaseMarginBottom

            promptParams.bottomToTop = R.id.viewKeyboardBar
        } else {
            blockParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            blockParams.topMargin = 0
            blockParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            blockParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            blockParams.bottomMargin = gestureInsetPx + dp(8)

            barParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            barParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            barParams.bottomMargin = keyboardBarBaseMarginBottom + gestureInsetPx

            promptParams.bottomToTop = if (_viewModel.holdModeActive.value == true) R.id.barrierHoldHint else R.id.slotPrompt
        }
        // The params were changed in place. Assigning them back is what makes the views lay out
        // again.
        _binding.bottomTextBlock.layoutParams = blockParams
        _binding.viewKeyboardBar.root.layoutParams = barParams
        _binding.viewPromptBox.layoutParams = promptParams
        applyBottomTextBlockVisibility()
    }

    private fun applyBottomTextBlockVisibility() {
        // The block hides only when the soft keyboard is up and keyboard mode is on. Either alone
        // leaves it visible.
        val shouldHide =
            imeUp && _viewModel.keyboardMode.value == true
        _binding.bottomTextBlock.visibility = if (shouldHide) View.GONE else View.VISIBLE
    }

    /**
     * Picks what the chat frame's bottom rests on. A visible prompt box comes first, with 26dp.
     * Otherwise keyboard mode takes precedence over hold mode (keyboard bar or hold barrier, 12dp
     * each), and the plain voice layout uses slotPrompt with 50dp.
     */
    private fun applyPromptChatFrameConstraint(promptVisible: Boolean) {
        val params = _binding.chatFrame.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (promptVisible) {
            params.bottomToTop = R.id.viewPromptBox
            params.bottomMargin = dp(26)
        } else {
            if (_viewModel.keyboardMode.value == true) {
                params.bottomToTop = R.id.viewKeyboardBar
                params.bottomMargin = dp(12)
            } else if (_viewModel.holdModeActive.value == true) {
                params.bottomToTop = R.id.barrierHoldHint
                params.bottomMargin = dp(12)
            } else {
                params.bottomToTop = R.id.slotPrompt
                params.bottomMargin = dp(50)
            }
        }
        _binding.chatFrame.layoutParams = params
    }

    private fun applyPromptSlotBias(isHoldMode: Boolean) {
        val lp = _binding.slotPrompt.layoutParams as? ConstraintLayout.LayoutParams ?: return
        // With a horizontal bias of 0, hold mode places the prompt slot at the start edge. Direct
        // mode centers it with 0.5.
        val bias = if (isHoldMode) 0f else 0.5f
        if (lp.horizontalBias != bias) {
            lp.horizontalBias = bias
            _binding.slotPrompt.layoutParams = lp
        }
    }

    /**
     * When the mode changes, keyboard mode is left first, so its anchors are undone before the
     * speak mode's own anchors are set. The mode is stored in both the view model and
     * RealtimeCallSession. Hold mode redraws the controller's current state, and direct mode
     * cancels any hold in progress and hides the status block.
     */
    fun applySpeakMode(isHold: Boolean) {
        val modeChanged = _viewModel.holdModeActive.value != isHold
        if (modeChanged && _viewModel.keyboardMode.value == true) {
            setKeyboardMode(false)
        }
        _viewModel.holdModeActive.value = isHold
        RealtimeCallSession.setHoldToTalkActive(isHold)
        applyPromptSlotBias(isHold)
        // Read before the constraints move, so a list that was at the bottom is scrolled back
        // after the frame is laid out again.
        val wasAtBottom = isAtBottomNow()
        val promptParams = _binding.viewPromptBox.layoutParams as ConstraintLayout.LayoutParams
        val interruptParams = _binding.txtInterrupt.layoutParams as ConstraintLayout.LayoutParams
        val interruptIcon =
            getDrawable(R.drawable.ic_interrupt_square)
        if (isHold) {
            promptParams.bottomToTop = R.id.barrierHoldHint
            _binding.txtInterrupt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                interruptIcon,
                null,
                null,
                null
            )
            interruptParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            interruptParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            interruptParams.bottomToTop = R.id.slotPrompt
            interruptParams.bottomMargin = dp(21)
            // This works only because holdModeActive was set to true above, since renderHoldState
            // ignores states while hold mode is off. With no controller yet, it draws HoldStandby.
            val currentState = (holdController?.state)
                ?: HoldStandby
            renderHoldState(currentState)
        } else {
            promptParams.bottomToTop = R.id.slotPrompt
            promptParams.bottomMargin = dp(55)
            _binding.txtInterrupt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                interruptIcon,
                null,
                null,
                null
            )
            interruptParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            interruptParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            interruptParams.bottomToTop = R.id.slotPrompt
            interruptParams.bottomMargin = dp(15)
            // Cancels any hold or recording still in progress, so leaving hold mode can't leave
            // the controller active.
            holdController?.cancelAll()
            holdRecording = false
            refreshPromptIcon()
            _binding.holdStatusBlock.visibility = View.GONE
            _binding.holdWaveform.reset()
        }
        _binding.viewPromptBox.layoutParams = promptParams
        _binding.txtInterrupt.layoutParams = interruptParams
        // Runs after holdModeActive and the prompt anchors are updated, because the chat frame
        // choice depends on both.
        applyPromptChatFrameConstraint(_binding.viewPromptBox.visibility == View.VISIBLE)
        if (wasAtBottom) {
            _binding.chatFrame.post { scrollToBottom() }
        }
    }

    private fun initializeEvent(ta: TAList) {
        _binding.imgCallClose.setOnClickListener { onTopCloseClick() }
        _binding.txtFinishPractice.setOnClickListener {
            // Finishing the practice ends the call and goes straight to the summary, without the
            // exit dialog used by the close button.
            _viewModel.endCall()
            launchSummaryAndFinish()
        }
        setupPromptButton()
        setupKeyboardInput()
        setupHoldToTalk()

        aiSpeakPulseAnimator = CirclePulse(_binding.imgAIVoice)
        _viewModel.aiSpeaking.observe(this) { isSpeaking ->
            aiSpeakPulseAnimator?.run { if (isSpeaking) startPulse() else CirclePulse.stopPulse(this) }
        }
        _viewModel.userAudioLevel.observe(this) { level ->
            _binding.viewAudioWave.setAudioLevel(level)
        }
        _viewModel.callViewVisible.observe(this) { visible ->
            if (visible) {
                CallLoadingDialogFragment.dismissLoading(supportFragmentManager)
                showAICallWithEnterAnim()
                if (needsCallGuide) showCallGuide()
            } else {
                resetAICallView()
            }
        }
        _viewModel.startViewVisible.observe(this) { visible ->
            if (visible) {
                callStarted = false
                CallLoadingDialogFragment.dismissLoading(supportFragmentManager)
            }
        }
        // The view model's events end the call or show the trial-expired dialog.
        lifecycleScope.launch { collectCallActivityLifecycle() }
    }

    private fun showCallGuide() {
        // The flag is cleared before the overlay appears, so later callViewVisible emissions don't
        // start the guide again. On completion, the shown flag is persisted and the view model is
        // notified.
        needsCallGuide = false
        _binding.callGuideOverlay.onGuideCompleted = {
            lifecycleScope.launch { CallGuideOverlay.markGuideShown() }
            _viewModel.onCallGuideCompleted()
        }
        val overlay = _binding.callGuideOverlay
        overlay.visibility = View.VISIBLE
        overlay.currentStep = -1
        overlay.advanceStep()
    }

    /**
     * The pivot at (0,0) makes scaling grow from the top-left corner. The view rests transparent
     * at 8% scale, and clearing aiCallEnterAnimated lets the next show animate again.
     */
    private fun resetAICallView() {
        val aiCallView = _binding.viewAICall
        aiCallEnterAnimated = false
        aiCallView.animate().cancel()
        aiCallView.pivotX = 0f
        aiCallView.pivotY = 0f
        aiCallView.alpha = 0f
        aiCallView.scaleX = 0.08f
        aiCallView.scaleY = 0.08f
        aiCallView.visibility = View.GONE
    }

    private fun showAICallWithEnterAnim() {
        val aiCallView = _binding.viewAICall
        // The view animates when it is hidden or has not animated yet. If it is already visible
        // and has animated, nothing happens, so repeated emissions don't restart it. It starts at
        // 15% scale and grows to full size after the next layout.
        val shouldAnimate = aiCallView.visibility != View.VISIBLE || !aiCallEnterAnimated
        if (shouldAnimate) {
            aiCallEnterAnimated = true
            aiCallView.animate().cancel()
            aiCallView.visibility = View.VISIBLE
            aiCallView.pivotX = 0f
            aiCallView.pivotY = 0f
            aiCallView.alpha = 0f
            aiCallView.scaleX = 0.15f
            aiCallView.scaleY = 0.15f
        }
        if (shouldAnimate) {
            aiCallView.doOnNextLayout {
                aiCallView.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .start()
            }
        }
    }

    private fun setupKeyboardInput() {
        _binding.imgKeyboard.setOnClickListener { setKeyboardMode(true) }
        _binding.viewKeyboardBar.btnVoiceMode.setOnClickListener { setKeyboardMode(false) }
        // The hint slot in the keyboard bar triggers the same prompt request as the voice-mode
        // prompt slot.
        _binding.viewKeyboardBar.slotInputHint.setOnClickListener { _viewModel.onPromptClick() }
        _binding.viewKeyboardBar.etCallInput.setOnEditorActionListener { view, actionId, event ->
            onKeyboardEditorAction(this, view, actionId, event)
        }
    }

    private fun setupPromptButton() {
        _binding.slotPrompt.setOnClickListener { _viewModel.onPromptClick() }
        // refreshPromptIcon depends on several sources, so it runs again whenever any of them
        // emits.
        _viewModel.promptUiState.observe(this) { state -> updatePromptUi(state) }
        _viewModel.aiSpeaking.observe(this) { refreshPromptIcon() }
        _viewModel.openingGreeting.observe(this) { refreshPromptIcon() }
        _viewModel.hasOpeningCompleted.observe(this) { refreshPromptIcon() }
        _viewModel.chatMessages.observe(this) { refreshPromptIcon() }
    }

    /**
     * While loading, imgPrompt becomes INVISIBLE rather than GONE so the spinner takes its place
     * without shifting the layout. Only PromptVisible shows the box; any other state hides it and
     * adjusts the chat frame to match.
     */
    private fun updatePromptUi(state: PromptInput) {
        val isLoading = state is PromptLoading
        _binding.spinnerPrompt.isVisible = isLoading
        _binding.imgPrompt.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        val shownPrompt = state as? PromptVisible
        val isVisible = shownPrompt != null
        val wasAtBottom = isAtBottomNow()
        _binding.viewPromptBox.visibility = if (isVisible) View.VISIBLE else View.GONE
        _binding.txtPromptLabel.isVisible = isVisible
        if (shownPrompt != null) {
            _binding.txtPromptContent.text = shownPrompt.text
            _binding.viewPromptBox.setBackgroundResource(R.drawable.bg_prompt_box)
        }
        applyPromptChatFrameConstraint(isVisible)
        if (wasAtBottom) _binding.chatFrame.post { scrollToBottom() }
        refreshPromptIcon()
    }

    /**
     * The icon is chosen in priority order: an active hold recording wins, then a shown prompt (a
     * tap dismisses it), then availability. For example, a visible prompt during recording shows
     * the disabled icon and can't be tapped. The keyboard bar uses the same rule without the
     * recording check, and fades to DISABLED_ALPHA only when it is neither enabled nor
     * dismissable.
     */
    private fun refreshPromptIcon() {
        val hasPrompt = _viewModel.promptUiState.value is PromptVisible
        val available = _viewModel.isPromptEnabledNow()
        val enabled = available && _viewModel.promptUiState.value !is PromptLoading
        _binding.imgPrompt.setImageResource(
            when {
                holdRecording -> R.drawable.ic_call_prompt_disabled
                hasPrompt -> R.drawable.ic_call_prompt_dismiss
                enabled -> R.drawable.ic_call_prompt
                else -> R.drawable.ic_call_prompt_disabled
            }
        )
        _binding.slotPrompt.isClickable = !holdRecording && (enabled || hasPrompt)
        val loading = _viewModel.promptUiState.value is PromptLoading
        val keyboardBar = _binding.viewKeyboardBar
        keyboardBar.spinnerInputHint.isVisible = loading
        keyboardBar.btnInputHint.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        keyboardBar.btnInputHint.setImageResource(
            if (hasPrompt) R.drawable.ic_call_input_hint_dismiss else R.drawable.ic_call_input_hint
        )
        keyboardBar.btnInputHint.alpha = if (!enabled && !hasPrompt) DISABLED_ALPHA else 1f
        keyboardBar.slotInputHint.isClickable = enabled || hasPrompt
    }

    private fun setKeyboardMode(on: Boolean) {
        // Setting the current value again does nothing, so callers may call this without checking
        // first.
        if (_viewModel.keyboardMode.value == on) return
        _viewModel.keyboardMode.value = on
        _binding.viewKeyboardBar.keyboardBarRoot.isVisible = on
        RealtimeCallSession.setKeyboardInputActive(on)
        val etInput = _binding.viewKeyboardBar.etCallInput
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Turning the mode on hides the hold status block and opens the soft keyboard on the
        // input. Turning it off closes the keyboard and, in hold mode, draws the controller's
        // state again.
        if (on) {
            _binding.holdStatusBlock.visibility = View.GONE
            etInput.requestFocus()
            imm?.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm?.hideSoftInputFromWindow(etInput.windowToken, 0)
            etInput.clearFocus()
            if (_viewModel.holdModeActive.value == true) {
                val s = (holdController?.state)
                    ?: HoldStandby
                renderHoldState(s)
            }
        }
        // Both layouts are rebuilt after keyboardMode changes, because each reads it.
        applyBottomBlockAnchors()
        applyPromptChatFrameConstraint(_binding.viewPromptBox.visibility == View.VISIBLE)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // In keyboard mode, a touch down outside the bar hides the soft keyboard and clears focus.
        // Keyboard mode itself stays on, and the event is still dispatched normally. The bar
        // rectangle and rawX/rawY are both in screen coordinates.
        if (ev.action == MotionEvent.ACTION_DOWN && _viewModel.keyboardMode.value == true) {
            val barRect = Rect()
            _binding.viewKeyboardBar.keyboardBarRoot.getGlobalVisibleRect(barRect)
            if (!barRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                val etInput = _binding.viewKeyboardBar.etCallInput
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(etInput.windowToken, 0)
                etInput.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun setupHoldToTalk() {
        _binding.imgCallSettings.setOnClickListener {
            // The fragment tag check stops fast repeated taps from stacking settings sheets.
            if (supportFragmentManager.findFragmentByTag("CallSettingsSheet") != null) return@setOnClickListener
            openCallSettingsSheet()
        }
        val controller =
            HoldToTalkController(this, lifecycleScope, { level -> _binding.holdWaveform.setVolume(level) }) { state ->
                if (_viewModel.holdModeActive.value == true) renderHoldState(state)
            }
        holdController = controller
        _binding.pushToTalkButton.touchListener = controller
        _viewModel.aiSpeaking.observe(this) { speaking ->
            controller.onAiSpeakingChanged(speaking == true)
        }
        // A blocked or failed hold send ends the current hold on the controller.
        _viewModel.holdContentBlocked.observe(this) { controller.releaseHold() }
        _viewModel.holdSendFailed.observe(this) { controller.releaseHold() }
        _viewModel.connectionLost.observe(this) { lost ->
            if (lost == true) CallLoadingDialogFragment.showLoading(supportFragmentManager)
            else CallLoadingDialogFragment.dismissLoading(supportFragmentManager)
        }
        // A null issue shows nothing.
        _viewModel.recoveryNeeded.observe(this) { issue ->
            issue?.let { showCallRecoveryDialog(it) }
        }
        lifecycleScope.launch {
            // The controller follows holdAvailable for the whole lifecycleScope.
            _viewModel.holdAvailable.collect { controller.setHoldAvailable(it) }
        }
        lifecycleScope.launch {
            // The saved speaking mode applies from the start of the call.
            val hold = SpeakingModeStore.isHoldMode()
            // The switch runs only when the stored mode differs from the current one.
            if (hold != (_viewModel.holdModeActive.value == true)) {
                SpeakModeSwitcher(hold, this@CallActivity, !hold).switchMode()
            }
        }
    }

    private fun openCallSettingsSheet() {
        // The loading dialog is shown before the suspending show call runs.
        CallLoadingDialogFragment.showLoading(supportFragmentManager)
        lifecycleScope.launch { CallSettingsSheet.show(supportFragmentManager) }
    }

    fun onSpeakModeSaved(mode: String) {
        // Only the exact string "hold" means hold mode; any other value means direct mode.
        val isHold = mode == "hold"
        val wasHold = _viewModel.holdModeActive.value == true
        lifecycleScope.launch {
            // The engine is switched too when the mode needs the other one.
            if (isHold != wasHold) SpeakModeSwitcher(isHold, this@CallActivity, wasHold).switchMode()
        }
    }

    /**
     * Saves the given mode back to the store and applies it to the screen.
     */
    suspend fun revertSpeakModePref(hold: Boolean) {
        val old = if (hold) "hold" else "direct"
        SpeakingModeStore.saveMode(old)
        applySpeakMode(hold)
    }

    fun renderHoldState(state: HoldBlockState) {
        // Returns early when hold mode is off. holdRecording is updated before refreshPromptIcon
        // reads it.
        if (_viewModel.holdModeActive.value != true) return
        val wasAtBottom = isAtBottomNow()
        val button = _binding.pushToTalkButton
        val waveform = _binding.holdWaveform
        holdRecording = state is HoldingState
        refreshPromptIcon()
        when (state) {
            HoldDisabled -> {
                button.state = PushToTalkState.IDLE
                // Disabled, loading and blocked states all use hideHoldStatusBlockKeepSlot, so the
                // area keeps its size.
                hideHoldStatusBlockKeepSlot()
            }

            HoldStandby -> {
                button.state = PushToTalkState.NORMAL
                _binding.holdStatusBlock.visibility = View.VISIBLE
                _binding.txtHoldHint.text = getString(R.string.hold_hint_standby)
                _binding.txtHoldHint.setTextColor(getColor(R.color.hold_hint_gray))
                waveform.visibility = View.GONE
                waveform.reset()
            }

            is HoldingState -> {
                val isCancel = state.isCancel
                button.state = if (isCancel) PushToTalkState.CANCEL else PushToTalkState.ACTIVE
                _binding.holdStatusBlock.visibility = View.VISIBLE
                val secondsLeft = state.secondsLeft
                // Cancel overrides everything. A non-null secondsLeft shows the countdown, and
                // otherwise the plain holding hint appears.
                _binding.txtHoldHint.text =
                    when {
                        isCancel -> getString(R.string.hold_hint_cancel)
                        secondsLeft != null -> getString(
                            R.string.hold_hint_countdown,
                            secondsLeft
                        )

                        else -> getString(R.string.hold_hint_holding)
                    }
                _binding.txtHoldHint.setTextColor(
                    getColor(if (isCancel) R.color.hold_cancel_red else R.color.hold_hint_gray)
                )
                waveform.visibility = View.VISIBLE
                waveform.setCancelState(isCancel)
                // A frame callback is posted only when the waveform is not already animating, so
                // at most one callback chain is started from here.
                if (!waveform.isAnimating) {
                    waveform.isAnimating = true
                    Choreographer.getInstance().postFrameCallback(waveform.frameUpdater)
                }
            }

            HoldLoading -> {
                button.state = PushToTalkState.LOADING
                hideHoldStatusBlockKeepSlot()
            }

            HoldBlocked -> {
                button.state = PushToTalkState.IDLE
                hideHoldStatusBlockKeepSlot()
            }
        }
        if (wasAtBottom) _binding.chatFrame.post { scrollToBottom() }
    }

    /**
     * INVISIBLE keeps the block's space, so views anchored around it keep their positions. The
     * waveform is cleared so the next hold starts from zero.
     */
    private fun hideHoldStatusBlockKeepSlot() {
        _binding.holdStatusBlock.visibility = View.INVISIBLE
        _binding.holdWaveform.visibility = View.GONE
        _binding.holdWaveform.reset()
    }

    private fun showCallRecoveryDialog(issue: CallIssue) {
        // Skipped while the activity is finishing or destroyed. The result listener is bound to
        // this activity's lifecycle.
        if (isFinishing || isDestroyed) return
        supportFragmentManager.setFragmentResultListener(
            REQ_CALL_RECOVERY,
            this
        ) { requestKey, bundle -> onRecoveryDialogResult(this, requestKey, bundle) }
        TwoButtonDialogFragment.show(
            supportFragmentManager,
            REQ_CALL_RECOVERY,
            title = getString(issue.messageRes),
            subtitle = "",
            message = getString(R.string.call_recovery_message),
            leftText = getString(R.string.call_recovery_end),
            rightText = getString(R.string.call_recovery_retry),
            leftBgRes = R.drawable.bg_btn_save_vocab_outline,
            rightBgRes = R.drawable.bg_btn_save_vocab_filled,
        )
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the front and
     * removes the activities above it.
     */
    private fun discardCallAndGoHome() {
        _viewModel.endCall()
        startActivity(
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
        )
        finish()
    }

    /**
     * Any pending word load is cancelled first. The existing sheet, taken from the field or found
     * by tag, loses its onDismissed before it is dismissed, so its dismissal can't clear
     * selections for the new sheet. Only the new sheet clears token selections when it closes.
     */
    private fun showWordSheet(create: () -> CallWordDetailSheet): CallWordDetailSheet {
        wordSheetJob?.cancel(null)
        wordSheetJob = null
        val existing = wordSheet
            ?: supportFragmentManager.findFragmentByTag("CallWordDetailSheet") as? CallWordDetailSheet
        if (existing != null) {
            existing.onDismissed = null
            if (existing.isAdded) existing.dismissAllowingStateLoss()
        }
        val sheet = create()
        sheet.onDismissed = { clearAllTokenSelections() }
        wordSheet = sheet
        sheet.show(supportFragmentManager, "CallWordDetailSheet")
        return sheet
    }

    /**
     * Also true when the content is shorter than the list.
     */
    fun isAtBottomNow(): Boolean = !_binding.rvChat.canScrollVertically(1)

    /**
     * scrollToPosition may show only the top of a tall last row. The scrollBy after the next
     * pre-draw moves by the whole scroll range, and RecyclerView stops at the end of the content.
     * Calling this also resumes following new items.
     */
    fun scrollToBottom() {
        val lastIndex = chatAdapter.itemCount - 1
        if (lastIndex < 0) return
        val rvChat = _binding.rvChat
        rvChat.scrollToPosition(lastIndex)
        rvChat.doOnPreDraw { rvChat.scrollBy(0, rvChat.computeVerticalScrollRange()) }
        followNewItems = true
    }

    /**
     * The mask is hidden when there is no layout manager, no height, no items or no visible item.
     * It is also hidden while item 0 is visible with its top at or below the top padding.
     * Otherwise it shows: for example, first visible position 3 shows it.
     */
    fun updateTopMask() {
        val rv = _binding.rvChat
        val lm = (rv.layoutManager as? LinearLayoutManager)
            ?: run {
                _binding.vTopMask.visibility = View.GONE
                return
            }
        if (rv.height <= 0 || chatAdapter.itemCount == 0) {
            _binding.vTopMask.visibility = View.GONE
            return
        }
        val firstVisiblePosition = lm.findFirstVisibleItemPosition()
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            _binding.vTopMask.visibility = View.GONE
            return
        }
        val firstVisibleItemTop = lm.findViewByPosition(firstVisiblePosition)?.top ?: rv.paddingTop
        val isNearTop = firstVisiblePosition <= 0 && firstVisibleItemTop >= rv.paddingTop
        _binding.vTopMask.visibility = if (isNearTop) View.GONE else View.VISIBLE
    }

    private fun refreshTopMaskSoon() {
        // Posting lets the measurement run after the current layout pass.
        _binding.rvChat.post { updateTopMask() }
    }

    fun refreshChatChromeAfterDataChange() {
        refreshTopMaskSoon()
        refreshPopupAfterLayout()
    }

    /**
     * Scrolls only while following, and only when the inserted range covers the last position.
     * With 10 items (last is 9), start 9 and count 1 scroll because 9 ≤ 9 and 10 > 9. Start 3 and
     * count 2 end at 5, so nothing happens.
     */
    fun maybeScrollLastItemBottomIntoView(positionStart: Int, itemCount: Int) {
        if (!followNewItems) return
        val lastPosition = chatAdapter.itemCount - 1
        if (lastPosition < 0 || positionStart > lastPosition || positionStart + itemCount <= lastPosition) return
        _binding.rvChat.post {
            scrollToBottom()
            refreshTopMaskSoon()
            refreshPopupAfterLayout()
        }
    }

    /**
     * Without pending requests, only the mask is refreshed. Otherwise the request waits until the
     * adapter holds the expected number of rows; for example, expected 5 with 4 rows waits for the
     * next insert. One request is consumed per satisfied insert.
     */
    fun consumePendingAutoScrollIfNeeded() {
        if (pendingAutoScrollRequests <= 0) {
            refreshTopMaskSoon()
            return
        }
        val expectedItemCount = expectedItemCountAfterInsert
        if (expectedItemCount != null && chatAdapter.itemCount < expectedItemCount) return
        pendingAutoScrollRequests--
        expectedItemCountAfterInsert = null
        _binding.rvChat.post {
            scrollToBottom()
            refreshTopMaskSoon()
            refreshPopupAfterLayout()
        }
    }

    private fun refreshPopupAfterLayout() {
        // Waits for the next layout so the popup is positioned against the rows' final places.
        _binding.rvChat.doOnNextLayout {
            correctionTipPopup.onRecyclerViewportChanged()
        }
    }

    /**
     * Clears both the adapter's selection state and the selection on each row attached to the list
     * right now.
     */
    private fun clearAllTokenSelections() {
        chatAdapter.clearTokenSelection()
        val count = _binding.rvChat.childCount
        for (i in 0 until count) {
            _binding.rvChat.getChildAt(i)?.findViewById<ClickableTokenTextView>(R.id.tvMessage)?.clearSelection()
        }
    }

    fun onTopCloseClick() {
        // A completed task ends the call and goes to the summary. Otherwise the call pauses behind
        // the exit dialog, whose first action resumes it and second discards it.
        if (_viewModel.isTaskCompleted()) {
            _viewModel.endCall()
            launchSummaryAndFinish()
        } else {
            _viewModel.pauseForExitConfirm()
            CallExitDialogShower.showCallExitDialog(
                supportFragmentManager,
                { _viewModel.resumeAfterExitConfirm() },
                { discardCallAndGoHome() },
            )
        }
    }

    override fun onStop() {
        // correctionTipPopup is lateinit, so it is closed only once assigned. The call ends here
        // only when the activity is finishing, not on an ordinary stop.
        if (::correctionTipPopup.isInitialized) correctionTipPopup.close()
        if (isFinishing && _viewModel != null) _viewModel.endCall()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the pulse that onPause stopped if the AI is still speaking.
        if (_viewModel != null && _viewModel.aiSpeaking.value == true) {
            aiSpeakPulseAnimator?.startPulse()
        }
        maybeResumeAfterUpgrade()
        val controller = pronunciationController
        // The pronunciation recheck runs once per return: the flag is cleared before the session
        // is asked to check again.
        if (!controller.isSheetShown) return
        controller.isSheetShown = false
        CallPronunciationSession.recheckAfterUpgrade()
    }

    private fun maybeResumeAfterUpgrade() {
        // Consumes the flag before launching, so a second onResume doesn't restore the dialog
        // twice.
        if (!awaitingUpgradeReturn) return
        awaitingUpgradeReturn = false
        lifecycleScope.launch {
            // The call resumes only after a purchase; otherwise the trial-expired dialog returns.
            restoreTrialDialog()
        }
    }

    fun showTrialExpiredDialog() {
        // Pronunciation panels close before the dialog appears.
        pronunciationController.dismissAll()
        TrialExpiredDialogShower.showTrialExpiredDialog(
            supportFragmentManager,
            {
                // Both flags are set before leaving for the subscribe screen, so onResume, or a
                // recreated activity reading saved state, knows to restore the trial dialog.
                awaitingUpgradeReturn = true
                shouldRestoreTrialDialogOnReturn = true
                hideTrialExpiredDialog()
                startActivity(
                    Intent(this, SubScribeActivity::class.java).apply {
                        putExtra("fromCallPage", true)
                    },
                )
            },
            {
                _viewModel.endCall()
            },
        )
    }

    fun launchSummaryAndFinish() {
        // Repeated calls after the first return immediately.
        if (summaryLaunched) return
        summaryLaunched = true
        pronunciationController.dismissAll()
        lifecycleScope.launch {
            CallLoadingDialogFragment.showLoading(supportFragmentManager)
            // The loading dialog stays up for at least SUMMARY_LOADING_MIN_MS before the summary
            // launcher runs.
            delay(SUMMARY_LOADING_MIN_MS)
            CallSummaryLauncher(this@CallActivity).launch()
        }
    }

    fun hideTrialExpiredDialog() {
        // Does nothing when no dialog with that tag exists. dismissAllowingStateLoss doesn't throw
        // after the state has been saved.
        val existing = supportFragmentManager.findFragmentByTag("TrialExpiredDialog") as? TrialExpiredDialog
        existing?.dismissAllowingStateLoss()
    }

    override fun onPause() {
        super.onPause()
        aiSpeakPulseAnimator?.let { CirclePulse.stopPulse(it) }
    }

    /**
     * Saves the two upgrade flags that init restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SAVED_AWAITING_UPGRADE_RETURN, awaitingUpgradeReturn)
        outState.putBoolean(SAVED_SHOULD_RESTORE_TRIAL_DIALOG, shouldRestoreTrialDialogOnReturn)
    }

    override fun onDestroy() {
        // Teardown unregisters the adapter observer, cancels any hold, closes the panels and
        // releases the popup. endCall can be reached here as well as from onStop while finishing
        // and from the finish and exit paths.
        chatDataObserver?.let { chatAdapter.unregisterAdapterDataObserver(it) }
        chatDataObserver = null
        holdController?.cancelAll()
        holdController = null
        pronunciationController.dismissAll()
        if (::correctionTipPopup.isInitialized) {
            correctionTipPopup.release()
        }
        if (_viewModel != null) _viewModel.endCall()
        super.onDestroy()
    }

    companion object {
        /**
         * Alpha of the keyboard bar's hint button when it is neither enabled nor showing a prompt
         * to dismiss.
         */
        private const val DISABLED_ALPHA = 0.4f
        private const val SAVED_AWAITING_UPGRADE_RETURN = "callActivity:awaitingUpgradeReturn"
        private const val SAVED_SHOULD_RESTORE_TRIAL_DIALOG = "callActivity:shouldRestoreTrialDialog"
        /**
         * Minimum time, in milliseconds, that the loading dialog stays up before the summary
         * launches.
         */
        private const val SUMMARY_LOADING_MIN_MS = 1000L

        /** The word sheet for a tapped token. */
        @JvmStatic
        fun createWordSheet(key: String): CallWordDetailSheet =
            CallWordDetailSheet().apply {
                // The tapped token goes into the sheet's arguments under "arg_token".
                arguments = Bundle().apply { putString("arg_token", key) }
            }

        /** A tap on a message without tokens: a pending sheet, filled once the sentence's word is resolved. */
        @JvmStatic
        fun onWordSentenceRequested(activity: CallActivity, messageId: String, text: String, offset: Int?) {
            // The pending sheet appears right away. The job is stored on the activity so that a
            // newer showWordSheet can cancel this load. A null offset is sent as 0.
            val sheet = activity.showWordSheet {
                CallWordDetailSheet().apply {
                    arguments = Bundle().apply { putBoolean("arg_pending", true) }
                }
            }
            activity.wordSheetJob = activity.lifecycleScope.launch {
                sheet.resolveToken(activity._viewModel.loadSentenceWordDetail(messageId, text, offset ?: 0))
            }
        }

        /** The keyboard's send action (IME_ACTION_SEND = 4) submits non-blank text. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onKeyboardEditorAction(activity: CallActivity, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Other actions return false, so default editor handling continues. Blank text still
            // returns true, consuming the action without sending anything or closing the keyboard.
            if (actionId != 4) return false
            val text = view.text?.toString() ?: ""
            if (text.isNotBlank()) {
                // After sending, the input is cleared and the keyboard closed, while keyboard mode
                // stays on.
                RealtimeCallSession.submitKeyboardText(text)
                view.text = null
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(view.windowToken, 0)
                view.clearFocus()
            }
            return true
        }

        /** Recovery dialog: 0 ends the call, 1 retries; anything else, a missing key (-1) too, is ignored. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onRecoveryDialogResult(activity: CallActivity, requestKey: String, bundle: Bundle) {
            when (bundle.getInt("which", -1)) {
                0 -> activity._viewModel.endCall()
                // Retry runs recoverCallConnection in lifecycleScope, so it is cancelled if the
                // activity is destroyed.
                1 -> activity.lifecycleScope.launch { activity.recoverCallConnection() }
            }
        }
    }
}
