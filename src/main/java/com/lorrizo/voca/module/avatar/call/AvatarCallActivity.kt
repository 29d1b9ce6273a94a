/*
 * The avatar call screen. The launchers (CallLauncher for a role-play topic, MainActivity for the
 * free chat) start the realtime session and open this screen once it connects; the screen shows
 * the Live2D avatar over a scene background, binds AvatarCallVM to the session (guide, quota
 * preflight), and hosts the call's windows: subtitle bubble or chat list, reply prompt, keyboard
 * bar, hold-to-talk button, camera with consent, task panel and task tag, guide, trial countdown.
 * When the call ends the VM settles it and the screen opens the call summary, as the classic call
 * screen does.
 *
 * The helpers in app.avatar.call (collectors, click listeners, suppliers) are its parts: they call
 * the static entry points in the companion object below.
 */
@file:Suppress("UNCHECKED_CAST")

package com.lorrizo.voca.module.avatar.call

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.avatar.MappedFlow
import app.avatar.call.ActivityClickListener
import app.avatar.call.ActivityFragmentListener
import app.avatar.call.ActivityRunnable
import app.avatar.call.ActivityStringFunction
import app.avatar.call.ActivityTwoArgFunction
import app.avatar.call.ActivityValueSupplier
import app.avatar.call.Anchors
import app.avatar.call.AvatarCallLaunchArgs
import app.avatar.call.AvatarCallEventCollector
import app.avatar.call.AvatarCallStateCollector
import app.avatar.call.AvatarPromptCollector
import app.avatar.call.startedLifecycleCollectorA
import app.avatar.call.startedLifecycleCollectorB
import app.avatar.call.AvatarSceneHolder
import app.avatar.call.AvatarSurfaceRunnable
import app.avatar.call.AvatarTaskTagUpdater
import app.avatar.call.CallActivityProvider
import app.avatar.call.CallMode
import app.avatar.call.CallState
import app.avatar.call.CameraConfirmDialogs
import app.avatar.call.CameraConsentChecker
import app.avatar.call.InterruptLifecycleLambda
import app.avatar.call.InterruptSyncLambda
import app.avatar.call.collectActivityFlow
import app.avatar.call.collectActivityStartMode
import app.avatar.call.collectCameraUi
import app.avatar.call.ChatStateSuspendLambda
import app.avatar.call.FloatSuspendLambda
import app.avatar.call.TaskChatItem
import app.avatar.call.HoldButtonDialogFinder
import app.avatar.call.HoldStatusDialogFinder
import app.avatar.call.ImageActivityClickListener
import app.avatar.call.LaunchSummary
import app.avatar.call.LayoutScrimAlignListener
import app.avatar.call.OverlayState
import app.avatar.call.RealtimeRecoveryCollector
import app.avatar.call.StyleSnapshot
import app.avatar.call.SubtitleModeResolver
import app.avatar.call.TaskType
import app.avatar.call.VisibleText
import app.avatar.call.WordDetailLoader
import app.avatar.call.avatarCallActivityFlow
import app.avatar.call.cameraToggle
import app.avatar.call.launchAfterMinDelay
import app.avatar.call.markFlagTrue
import app.avatar.call.showFireToastOncePerDay
import app.avatar.call.speakModeSwitch
import app.call.CallPronunciationPanel
import app.call.PanelStyle
import app.call.control.HoldBlockState
import app.topic.AvatarCallCoroutine
import com.lorrizo.voca.module.avatar.call.task.AvatarTaskPanelDialogFragment
import app.call.control.HoldToTalkController
import app.call.control.HoldingState
import app.call.control.SpeakingModeStore
import avatar.ScenePlacement
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.avatar.AvatarBackground
import com.lorrizo.voca.model.avatar.AvatarStyle
import com.lorrizo.voca.model.realtime.CallConnectionUi
import com.lorrizo.voca.model.realtime.CameraUi
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.call.TrialExpiredDialog
import com.lorrizo.voca.module.call.summary.CallSummaryActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import com.lorrizo.voca.widgets.BubbleTooltipView
import com.lorrizo.voca.widgets.CallBubbleDialogFragment
import com.lorrizo.voca.widgets.InterruptHintDialogFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The screen's state lives in the public fields below so that the static helpers in the companion
 * object, which take the activity as their first argument, can read and change it. Most guards
 * test callEnding, keyboardMode, holdMode and supportFragmentManager.isStateSaved before touching
 * a window, and the windows are dialog fragments found again by tag instead of being held in
 * fields.
 */
class AvatarCallActivity : AppCompatActivity() {

    /**
     * Resolved on first access by invoking ActivityValueSupplier with index 0 and casting the
     * result. createViewModel below scopes an AvatarCallVM to this activity through
     * ViewModelProvider.
     */
    val viewModel: AvatarCallVM by lazy { ActivityValueSupplier(this, 0).invoke() as AvatarCallVM }

    /**
     * Assigned in onCreate before anything else reads it; when the intent carries no launch args
     * it falls back to a FREE_CHAT launch.
     */
    lateinit var args: AvatarCallLaunchArgs
    /**
     * Null for the free chat. runOnCreate hands it to the view model only when it is set.
     */
    var topic: TAList? = null
    /**
     * When a topic is set but this is null, runOnCreate uses TopicMode.ROLE_PLAY.
     */
    var topicMode: TopicMode? = null

    /**
     * Created at the end of onCreate. Every use goes through ?., so a call made before that point
     * does nothing.
     */
    @JvmField var holdController: HoldToTalkController? = null
    /**
     * Built on first use with the dark panel style; its callback refreshes the chat list's
     * pronunciation entry for the item id it reports.
     */
    val pronunciationController by lazy {
        CallPronunciationPanel(this, PanelStyle.DARK) { itemId -> onPronunciationItemId(this, itemId) }
    }
    /**
     * The one open word sheet. openWordSheet dismisses the previous sheet before showing a new
     * one, and onWordSheetCleanup sets this back to null.
     */
    var wordSheet: AvatarWordDetailSheet? = null
    /**
     * Stays null until createLiveScene runs after the first layout, so onResume, onPause and
     * onDestroy skip the avatar bridge until then.
     */
    var sceneHolder: AvatarSceneHolder? = null
    /**
     * Read once, when createLiveScene builds the holder; assigning a new value later does not
     * change the holder that was already built.
     */
    var scenePlacement: ScenePlacement = ScenePlacement.DEFAULT

    /** Navigation bar height below the bottom controls. */
    var currentBottomInsetPx = 0
    var bottomControlsFrozen = false
    var frozenBottomControlsTranslationY = 0f
    /**
     * 0 means no summary launch has been timed yet. launchSummary stamps it only while it is 0, so
     * a repeated launch keeps the earliest time.
     */
    var summaryLoadingStartMs = 0L
    /**
     * maybeShowGuide clears it just before showing the guide, so a single set leads to at most one
     * guide.
     */
    var guidePending = false
    /**
     * The hint shows only when this is true and neither keyboard mode nor the call's end is in
     * effect; applyInterruptHintVisibility combines the three.
     */
    var interruptHintWanted = false
    var aiPlaying = false
    /**
     * onGuideShown starts the role-play countdown when this is true and clears it first, so the
     * countdown starts once per set.
     */
    var rolePlayCountdownPendingGuide = false
    /**
     * The role-play countdown coroutine. It is cancelled before a new one starts and in onDestroy.
     */
    var rolePlayProgressCountdown: Job? = null
    /**
     * Set when the user leaves the trial dialog for the subscription screen;
     * trialExpiredDialogAction clears it.
     */
    var shouldRestoreTrialDialogOnReturn = false
    /**
     * Set by prepareCallUiForSummary. Once true, it stops the recovery dialog, the interrupt hint,
     * the hold windows, the word sheet, the keyboard bar, the task panel and a second close.
     */
    var callEnding = false
    /**
     * Set by onKeyboardModeChanged and cleared by keyboardModeResultAction. While it is true, the
     * hold windows, the interrupt hint and the voice wave are hidden.
     */
    var keyboardMode = false
    /**
     * Written by applySpeakMode. refreshHoldWindows and refreshAudioWaveVisibility read it, so it
     * must be set before they run.
     */
    var holdMode = false
    /**
     * Fragment result key for the camera consent dialog; onCreate registers
     * ActivityFragmentListener index 2 under it.
     */
    val cameraConsentRequest = "avatar_camera_consent"
    /**
     * Assigned in onCreate. registerForActivityResult has to be called before the activity reaches
     * STARTED.
     */
    lateinit var requestCameraPermission: ActivityResultLauncher<String>

    /**
     * Main-thread handler for the task guide's show and hide runnables; onDestroy removes
     * everything still queued on it.
     */
    val taskGuideHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so that cancelTaskGuide can remove a pending show before it runs.
     */
    @JvmField var taskGuideShowRunnable: Runnable? = null
    /**
     * Kept so that cancelTaskGuide can remove a pending hide; both fields go back to null there.
     */
    @JvmField var taskGuideHideRunnable: Runnable? = null

    /**
     * Reads the intent, registers the result listeners and click handlers, and builds the hold
     * controller. The scene, the windows and the collectors are deferred to a post on the root
     * view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_call)
        // The fallback is a FREE_CHAT launch with no topic and 2 as its third argument, so a bare
        // intent still opens a free chat.
        @Suppress("DEPRECATION")
        args = intent.getSerializableExtra(EXTRA_LAUNCH_ARGS) as? AvatarCallLaunchArgs
            ?: AvatarCallLaunchArgs(CallMode.FREE_CHAT, null, 2)
        // Null when the intent has no topic, which is the free chat's case.
        @Suppress("DEPRECATION")
        topic = intent.getParcelableExtra<TAList>(EXTRA_TOPIC)
        // as? gives null for a missing or wrong-typed extra instead of throwing.
        @Suppress("DEPRECATION")
        topicMode = intent.getSerializableExtra(EXTRA_TOPIC_MODE) as? TopicMode
        // Every permission answer, granted or denied, goes to ActivityFragmentListener index 0.
        requestCameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            ActivityFragmentListener(this, 0).onActivityResult(granted)
        }
        // Same key that renderConnectionUi passes to the recovery dialog, so the user's answer
        // comes back to ActivityFragmentListener index 1.
        supportFragmentManager.setFragmentResultListener(RECOVERY_REQUEST, this, ActivityFragmentListener(this, 1))
        // The consent dialog's answer arrives under cameraConsentRequest.
        supportFragmentManager.setFragmentResultListener(cameraConsentRequest, this, ActivityFragmentListener(this, 2))
        // Each top or bottom button gets ActivityClickListener with its own index; ?. skips a
        // button that the layout does not contain.
        findViewById<View>(R.id.btnAvatarClose)?.setOnClickListener(ActivityClickListener(this, 2))
        findViewById<View>(R.id.btnAvatarSettings)?.setOnClickListener(ActivityClickListener(this, 4))
        findViewById<View>(R.id.btnAvatarCamera)?.setOnClickListener(ActivityClickListener(this, 5))
        findViewById<View>(R.id.btnAvatarSpeaker)?.setOnClickListener(ActivityClickListener(this, 0))
        // Opens the keyboard bar directly; onKeyboardModeToggle ignores the tap while the call is
        // ending or a bar is already shown.
        findViewById<View>(R.id.btnAvatarKeyboard)?.setOnClickListener { onKeyboardModeToggle(this) }
        // The listener also receives the ImageView itself, so the handler can change its selected
        // state.
        findViewById<ImageView>(R.id.btnAvatarPrompt)?.let { it.setOnClickListener(ImageActivityClickListener(this, it, 0)) }
        findViewById<ImageView>(R.id.btnAvatarTasks)?.let { it.setOnClickListener(ImageActivityClickListener(this, it, 1)) }
        // The tag's close icon leaves the current task chat. A tap on the tag itself opens the
        // task panel.
        findViewById<AvatarTaskTagView>(R.id.avatarTaskTag)?.onCloseClick = { viewModel.exitTaskChat() }
        findViewById<View>(R.id.avatarTaskTag)?.setOnClickListener { onTaskTagClick(this) }
        // Scoped to lifecycleScope, so its work ends with the activity. Each hold state it reports
        // is drawn by renderHoldState.
        holdController = HoldToTalkController(this, lifecycleScope) { state -> renderHoldState(state) }
        // Posted on the root, so this step runs after onCreate, once the view is attached, and not
        // while the layout is still unmeasured.
        findViewById<View>(R.id.avatarCallRoot)?.post(ActivityRunnable(this, 2))
    }

    /**
     * Resumes the avatar rendering if the scene exists. Step 0 of avatarCallActivityFlow is
     * launched in lifecycleScope on every resume, not bound to STARTED.
     */
    override fun onResume() {
        super.onResume()
        sceneHolder?.avatarBridge?.onResume(this)
        lifecycleScope.launch { avatarCallActivityFlow(0) }
    }

    /**
     * Pauses the avatar rendering along with the activity.
     */
    override fun onPause() {
        super.onPause()
        sceneHolder?.avatarBridge?.onPause()
    }

    /**
     * Cancels the countdown, removes queued task-guide runnables (a null token removes all of
     * them), stops hold handling, then releases the avatar.
     */
    override fun onDestroy() {
        super.onDestroy()
        rolePlayProgressCountdown?.cancel()
        taskGuideHandler.removeCallbacksAndMessages(null)
        holdController?.cancelAll()
        // The view model ends the call when it is cleared.
        sceneHolder?.avatarBridge?.dispose()
    }

    /**
     * Back does the same as the close button and does not call super, so the activity is not
     * finished here; ending the call leads to the summary.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onTopCloseClicked(this)
    }

    // ---------- Rendering ----------

    /** Reconnecting shows a banner; a connection that needs recovery asks whether to retry. */
    fun renderConnectionUi(ui: CallConnectionUi) {
        // Only Reconnecting shows the banner; Normal and RecoveryNeeded hide it.
        findViewById<TextView>(R.id.txtAvatarConnection)?.visibility =
            if (ui == CallConnectionUi.Reconnecting) View.VISIBLE else View.GONE
        // The retry dialog is shown for each RecoveryNeeded state drawn while the call is not
        // ending; after the end begins, no recovery is offered.
        if (ui is CallConnectionUi.RecoveryNeeded && !callEnding) {
            // The answer comes back under RECOVERY_REQUEST, and onCallRecoveryResult acts only on
            // the primary (retry) button.
            CameraConfirmDialogs.showCameraConfirmDialog(
                supportFragmentManager,
                RECOVERY_REQUEST,
                getString(R.string.avatar_call_recovery_needed),
                getString(R.string.connection_error),
                getString(R.string.avatar_call_retry),
            )
        }
    }

    /**
     * Draws the camera state on the top button, the preview frame and the keyboard bar.
     */
    fun renderCamera(ui: CameraUi) {
        // Hidden when no camera is available; shown as selected while the camera is on.
        findViewById<View>(R.id.btnAvatarCamera)?.let {
            it.visibility = if (ui.available) View.VISIBLE else View.GONE
            it.isSelected = ui.on
        }
        // Without a preview frame in the layout, the method returns before the session's preview
        // or the keyboard bar is updated.
        val preview = findViewById<FrameLayout>(R.id.avatarCameraPreview) ?: return
        preview.visibility = if (ui.on) View.VISIBLE else View.GONE
        // Passing null detaches the local preview when the camera goes off.
        RealtimeCallSession.setLocalCameraPreview(if (ui.on) preview else null)
        // The keyboard bar mirrors the same state. Opening is on but not yet previewReady: on=true
        // with previewReady=false shows opening, and it clears once the first preview arrives.
        AvatarKeyboardBarDialogFragment.findKeyboardBarDialog(supportFragmentManager)?.let {
            it.setCameraSlotVisible(ui.available)
            it.setCameraOn(ui.on)
            it.setCameraOpening(ui.on && !ui.previewReady)
        }
    }

    fun avatarToast(message: String) {
        CenterToast.show(this, message)
    }

    /**
     * Resource-id form of avatarToast.
     */
    fun holdToast(resId: Int) {
        avatarToast(getString(resId))
    }

    /**
     * cameraToggle suspends, so it runs in lifecycleScope and does not block the click.
     */
    fun setCamera(enabled: Boolean) {
        lifecycleScope.launch { cameraToggle(enabled) }
    }

    /** The scene background of the saved style. */
    fun applySceneBackground(style: AvatarStyle) {
        // AvatarBackground.resolve maps the style's backgroundID to the scene image resource.
        findViewById<ImageView>(R.id.imgBackground)?.setImageResource(AvatarBackground.resolve(style.backgroundID).sceneRes)
    }

    /** Subtitles as a list or as a bubble, and the reply prompt, follow the subtitle mode. */
    fun applyPromptToWindows() {
        // Any prompt state other than VisibleText gives a null text, which hides the list box.
        val prompt = viewModel.promptUiState.value
        val text = (prompt as? VisibleText)?.text
        // Subtitle mode "list" puts the prompt in the box above the chat list; any other mode
        // sends it to the bubble.
        val listMode = viewModel.subtitleMode.value == "list"
        findViewById<AvatarPromptBoxView>(R.id.avatarPromptBox)?.let { box ->
            box.visibility = if (text != null && listMode) View.VISIBLE else View.GONE
            // The text is set only when there is some, so a hidden box keeps its last text.
            if (text != null) box.setText(text)
        }
        // In bubble mode a null text is passed too, which updates the bubble when the prompt goes
        // away. In list mode the bubble is left as it is.
        if (!listMode) CallBubbleDialogFragment.find(supportFragmentManager)?.setPrompt(text)
    }

    /**
     * Shows or hides the interrupt hint. Example: interruptHintWanted=true with keyboardMode=true
     * leaves it hidden.
     */
    fun applyInterruptHintVisibility() {
        val visible = interruptHintWanted && !keyboardMode && !callEnding
        if (visible) {
            // A hint fragment created here is prepared once, right after ensureShown. A hint that
            // already exists keeps its earlier setup.
            val hint = InterruptHintDialogFragment.find(supportFragmentManager)
                ?: InterruptHintDialogFragment.ensureShown(supportFragmentManager).also { prepareInterruptHint(it) }
            hint.setHintVisible(true)
        } else {
            InterruptHintDialogFragment.find(supportFragmentManager)?.setHintVisible(false)
        }
    }

    /** The voice wave shows while the user may speak in open-mic mode. */
    fun refreshAudioWaveVisibility() {
        // The wave needs all four: open-mic (not hold) mode, no keyboard, the user's turn to
        // speak, and a completed opening. Any one of them missing hides it.
        val state = viewModel.speechState.value
        val show = !holdMode && !keyboardMode && state == CallState.USER_SPEAKING && viewModel.openingEverCompleted.value
        InterruptHintDialogFragment.find(supportFragmentManager)?.setWaveVisible(show)
    }

    /**
     * Returns null when the activity is going away or its state is saved, because showing a
     * fragment then would fail.
     */
    fun ensureChatListShown(): AvatarChatListDialogFragment? {
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return null
        // An existing list is returned as it is, without running the setup again.
        AvatarChatListDialogFragment.findChatListDialog(supportFragmentManager)?.let { return it }
        val fragment = AvatarChatListDialogFragment()
        // The callbacks must be assigned before show, so that the first tap after it appears
        // already reaches the activity.
        fragment.callbacks = ActivityValueSupplier(this, 1).invoke() as AvatarChatListDialogFragment.Callbacks
        fragment.show(supportFragmentManager, AvatarChatListDialogFragment.TAG)
        // Commits the show at once, so that findChatListDialog already finds this fragment when
        // the follow-up step on the next line runs.
        supportFragmentManager.executePendingTransactions()
        ActivityValueSupplier(this, 4).invoke()
        return fragment
    }

    /**
     * Returns the bubble that is shown, creating it if needed. The setup step runs only when the
     * bubble was just created.
     */
    fun ensureBubbleShown(): CallBubbleDialogFragment {
        val existing = CallBubbleDialogFragment.find(supportFragmentManager)
        val bubble = existing ?: CallBubbleDialogFragment.ensureShown(supportFragmentManager)
        if (existing == null) ActivityValueSupplier(this, 6).invoke()
        return bubble
    }

    /** Hold windows are the hold button and its status line; they show in hold mode only. */
    fun refreshHoldWindows() {
        // Returns while state is saved, so no fragment transaction runs then.
        val fm = supportFragmentManager
        if (fm.isStateSaved) return
        // Example: holdMode=true with keyboardMode=true gives false, so the hold button and its
        // status line go away while typing.
        val show = holdMode && !keyboardMode && !callEnding
        val button = HoldButtonDialogFinder.findHoldButtonDialog(fm)
        // Shows the button only when it is missing, then posts a follow-up so that positions are
        // refreshed once the new window is laid out.
        if (show && button == null) {
            AvatarHoldButtonDialogFragment().show(fm, AvatarHoldButtonDialogFragment.TAG)
            window.decorView.post(ActivityRunnable(this, 5))
        } else if (!show) {
            button?.dismissAllowingStateLoss()
            HoldStatusDialogFinder.findHoldStatusDialog(fm)?.dismissAllowingStateLoss()
        }
    }

    /** While the user holds the button, the status line says whether releasing sends or cancels. */
    fun renderHoldState(state: HoldBlockState) {
        // Returns while state is saved, so the status line is neither shown nor dismissed then.
        val fm = supportFragmentManager
        if (fm.isStateSaved) return
        val status = HoldStatusDialogFinder.findHoldStatusDialog(fm)
        if (state is HoldingState) {
            // The status dialog is created on the first HoldingState, and its show is committed at
            // once so that it is added before setCancelling is called on it.
            val dialog = status ?: AvatarHoldStatusDialogFragment().also {
                it.show(fm, AvatarHoldStatusDialogFragment.TAG)
                fm.executePendingTransactions()
            }
            // isCancel is true when releasing would cancel the recording rather than send it.
            dialog.setCancelling(state.isCancel)
        } else {
            // Any state other than HoldingState (release or block) closes the status line.
            status?.dismissAllowingStateLoss()
        }
    }

    /**
     * Passed to the scene holder as its callback, so the scrim is repositioned when the holder
     * calls it.
     */
    fun applyBottomScrimLower() {
        AvatarBottomScrimDialogFragment.findBottomScrimDialog(supportFragmentManager)?.refreshPosition()
    }

    /**
     * holdMode is written first because the two refresh calls below read it. The session and the
     * hold controller learn the mode before the windows change.
     */
    fun applySpeakMode(hold: Boolean) {
        holdMode = hold
        RealtimeCallSession.setHoldToTalkActive(hold)
        holdController?.setHoldAvailable(hold)
        refreshHoldWindows()
        refreshAudioWaveVisibility()
    }

    /** The speak mode could not switch: the stored choice and the screen go back to [hold]. */
    suspend fun revertSpeakModePref(hold: Boolean) {
        // Stores "hold" or "direct", the same strings that onSettingsEntryResult compares, then
        // applies the mode again to the screen.
        SpeakingModeStore.saveMode(if (hold) "hold" else "direct")
        applySpeakMode(hold)
    }

    /** Lifts the bottom controls so that they sit below the avatar's feet. */
    fun alignBottomControlsToFoot(bottomControls: View, footContainer: View, bottomInsetPx: Int) {
        // The listener repositions the controls on each layout of the foot container, and the
        // first offset it gets is bottomInsetPx.
        footContainer.addOnLayoutChangeListener(
            LayoutScrimAlignListener(footContainer, this, bottomControls, bottomInsetPx.toFloat(), false),
        )
        // Forces a layout pass, so that the listener runs even if the container has already
        // finished laying out.
        footContainer.requestLayout()
    }

    fun maybeShowGuide() {
        // Returns while the activity is finishing or its state is saved, and guidePending stays
        // true so that a later call can show the guide.
        if (!guidePending || isFinishing || supportFragmentManager.isStateSaved) return
        // A guide that is already showing stops a second one, and the flag is kept.
        if (supportFragmentManager.findFragmentByTag(GUIDE_TAG) != null) return
        // Cleared before show, so that a repeated call does not add a second guide.
        guidePending = false
        (ActivityValueSupplier(this, 12).invoke() as AvatarCallGuideDialogFragment).show(supportFragmentManager, GUIDE_TAG)
    }

    /** The first time a task chat of a type starts, a tooltip under the task tag explains it. */
    fun maybeShowTaskGuide(type: TaskType, tagView: AvatarTaskTagView, tooltip: BubbleTooltipView) {
        // A guide still pending for an earlier task chat is cancelled before a new one is
        // scheduled.
        cancelTaskGuide()
        // Each task type brings its own storage key and text; showTaskGuide receives both together
        // with the tag and the tooltip.
        val (key, textRes) = when (type) {
            TaskType.WORD -> "avatar_task_guide_word" to R.string.avatar_task_guide_word
            TaskType.PHRASE -> "avatar_task_guide_phrase" to R.string.avatar_task_guide_phrase
            TaskType.TOPIC -> "avatar_task_guide_topic" to R.string.avatar_task_guide_topic
        }
        lifecycleScope.launch { AvatarCallCoroutine().showTaskGuide(this@AvatarCallActivity, key, tagView, tooltip, textRes) }
    }

    /**
     * Removes the pending show and hide runnables and forgets them. A guide that is already
     * visible is left on screen.
     */
    fun cancelTaskGuide() {
        taskGuideShowRunnable?.let { taskGuideHandler.removeCallbacks(it) }
        taskGuideHideRunnable?.let { taskGuideHandler.removeCallbacks(it) }
        taskGuideShowRunnable = null
        taskGuideHideRunnable = null
    }

    /**
     * Runs until its coroutine is cancelled; runOnCreate calls it inside repeatOnLifecycle, so it
     * stops and restarts with STARTED.
     */
    suspend fun collectPromptState(promptView: View, promptIcon: ImageView, clickTarget: View) {
        // Each change of the prompt state or of its enabled flag emits one pair to
        // AvatarPromptCollector. The lambda is cast to the exact function type that combine
        // expects, which is why the file suppresses UNCHECKED_CAST.
        combine(
            viewModel.promptUiState,
            viewModel.promptEnabled,
            ChatStateSuspendLambda(3, null, 2) as suspend (OverlayState, Boolean) -> Pair<OverlayState, Boolean>,
        ).collect(AvatarPromptCollector(promptView, promptIcon, clickTarget, this))
    }

    /**
     * lastTaskId is created by the caller outside repeatOnLifecycle, so the last seen task id
     * survives a stop and restart of this collection.
     */
    suspend fun collectTaskGuide(
        taskTagView: AvatarTaskTagView,
        tooltipView: BubbleTooltipView,
        lastTaskId: kotlin.jvm.internal.Ref.ObjectRef<String?>,
        guideView: View,
    ) {
        // Emits when either the active task chat or the topic progress changes;
        // AvatarTaskTagUpdater receives the pair.
        combine(
            viewModel.activeChat,
            viewModel.topicProgress,
            FloatSuspendLambda(3, null) as suspend (TaskChatItem?, Float) -> Pair<TaskChatItem?, Number>,
        ).collect(AvatarTaskTagUpdater(taskTagView, this, tooltipView, lastTaskId, guideView))
    }

    /**
     * Example: with FIRE_TOAST_MS = 2500, the toast stays fully opaque for 2.5 s, then fades and
     * goes GONE. A second call restarts it at full alpha.
     */
    fun showFireToast(anchor: View) {
        val toast = findViewById<View>(R.id.avatarFireToast) ?: return
        // Copies the anchor's x into the toast's x, so the two line up when they share a parent's
        // coordinates.
        toast.x = anchor.x
        toast.visibility = View.VISIBLE
        toast.alpha = 1f
        toast.animate().alpha(0f).setStartDelay(FIRE_TOAST_MS).withEndAction { toast.visibility = View.GONE }.start()
    }

    /**
     * Clears the selected look that onTaskPanelClick gave the tasks button.
     */
    fun onTaskPanelDismissed() {
        findViewById<View>(R.id.btnAvatarTasks)?.isSelected = false
    }

    /**
     * callEnding is set first, so every guard that runs after this sees the call as ending.
     */
    fun prepareCallUiForSummary() {
        callEnding = true
        cancelTaskGuide()
        holdController?.cancelAll()
        // The windows are torn down in a posted step; the loading dialog covers the screen
        // meanwhile.
        window.decorView.post(ActivityRunnable(this, 3))
        CallLoadingDialogFragment.showLoading(supportFragmentManager)
    }

    /**
     * Packs the settled call into CallSummaryActivity extras; EXTRA_SHOW_SUMMARY is always true
     * here.
     */
    fun launchSummary(summary: LaunchSummary) {
        val intent = Intent(this, CallSummaryActivity::class.java)
            .putExtra(CallSummaryActivity.EXTRA_SHOW_LONGEST, summary.showLongest)
            .putExtra(CallSummaryActivity.EXTRA_SHOW_FLAME, summary.showFlame)
            .putExtra(CallSummaryActivity.EXTRA_SHOW_SUMMARY, true)
            .putExtra(CallSummaryActivity.EXTRA_LONGEST_LAST, summary.longestLast)
            .putExtra(CallSummaryActivity.EXTRA_LONGEST_CURRENT, summary.longestCurrent)
            .putExtra(CallSummaryActivity.EXTRA_STREAK_DAYS, summary.streakDays)
            .putExtra(CallSummaryActivity.EXTRA_TOPIC_COMPLETED, summary.topicCompleted)
            .putExtra(CallSummaryActivity.EXTRA_TOPIC_NAME, summary.topicName)
            .putExtra(CallSummaryActivity.EXTRA_WORD_COUNT, summary.wordCount)
            .putExtra(CallSummaryActivity.EXTRA_CALL_DURATION_SEC, summary.callDurationSec)
            .putExtra(CallSummaryActivity.EXTRA_TRANSCRIPT, summary.transcriptTexts)
            .putExtra(CallSummaryActivity.EXTRA_TRANSCRIPT_ROLES, summary.transcriptRoles)
            .putExtra(CallSummaryActivity.EXTRA_OVERVIEW_JSON, summary.overviewJson)
            .putExtra(CallSummaryActivity.EXTRA_ACTIVE_LOG_ID, summary.activeLogId)
        // Keeps the first stamp, so repeated launches measure their minimum delay from the time
        // the summary loading first began.
        if (summaryLoadingStartMs == 0L) summaryLoadingStartMs = SystemClock.elapsedRealtime()
        // launchAfterMinDelay suspends, so the start of the summary can wait without blocking the
        // main thread.
        lifecycleScope.launch { launchAfterMinDelay(this@AvatarCallActivity, intent) }
    }

    /**
     * Shows the trial-expired dialog and pauses the call while it is up.
     */
    fun showTrialExpiredDialog() {
        // One dialog at a time, and none while state is saved.
        if (supportFragmentManager.findFragmentByTag(TrialExpiredDialog.TAG) != null || supportFragmentManager.isStateSaved) return
        // The call is paused before the dialog appears, so nothing moves on while the user
        // decides.
        viewModel.pauseForExitConfirm()
        TrialExpiredDialog().apply {
            // Marks the dialog for restoring when the user comes back, closes it, and opens the
            // subscription screen with fromAvatarEntry set.
            onUpgradeClick = {
                shouldRestoreTrialDialogOnReturn = true
                dismissAllowingStateLoss()
                startActivity(Intent(this@AvatarCallActivity, SubScribeActivity::class.java).putExtra("fromAvatarEntry", true))
            }
            // Ending from this dialog clears the restore flag and ends the call in the way that
            // matches its mode.
            onEndCallClick = { trialExpiredDialogAction(this@AvatarCallActivity) }
        }.show(supportFragmentManager, TrialExpiredDialog.TAG)
    }

    /**
     * Dismisses the trial dialog if it is showing; with no dialog, nothing happens.
     */
    fun hideTrialExpiredDialog() {
        (supportFragmentManager.findFragmentByTag(TrialExpiredDialog.TAG) as? TrialExpiredDialog)?.dismissAllowingStateLoss()
    }

    /** Opens the word sheet for the word at [offset] of [sentence], whose tokens may still come. */
    fun openWordSheet(messageId: String, sentence: String, offset: Int) {
        // No sheet opens once the call is ending or while state is saved.
        if (callEnding || supportFragmentManager.isStateSaved) return
        // Replaces any open sheet, so that at most one shows.
        wordSheet?.dismissAllowingStateLoss()
        val sheet = createWordSheet(messageId)
        // On dismiss, ActivityValueSupplier index 18 runs.
        sheet.onDismissed = { ActivityValueSupplier(this, 18).invoke() }
        // Speaking a word from the sheet stops any replay of the call.
        sheet.onSpeakStart = { viewModel.stopReplay() }
        // Each time the sheet's top moves, the new top goes to ActivityStringFunction index 6.
        sheet.onSheetTopChanged = { top -> ActivityStringFunction(this, 6).invoke(top) }
        wordSheet = sheet
        sheet.show(supportFragmentManager, AvatarWordDetailSheet.TAG)
        ActivityValueSupplier(this, 17).invoke()
        // The sheet opens in its pending state, and WordDetailLoader fills it later from the
        // message, the sentence and the offset.
        lifecycleScope.launch { WordDetailLoader(this@AvatarCallActivity, messageId, sentence, offset, sheet, null).load() }
    }

    /**
     * Gives the guide the screen positions it points at, or null when the prompt or settings
     * button is missing.
     */
    private fun anchors(): Anchors? {
        val prompt = findViewById<View>(R.id.btnAvatarPrompt) ?: return null
        val settings = findViewById<View>(R.id.btnAvatarSettings) ?: return null
        // Example: a view at screen (100, 200) sized 40×60 gives Point(120, 230). Each anchor also
        // carries half its width.
        fun center(v: View): Point {
            val at = IntArray(2)
            v.getLocationOnScreen(at)
            return Point(at[0] + v.width / 2, at[1] + v.height / 2)
        }
        val controls = IntArray(2)
        // When the bottom controls are missing, controls stays [0, 0], so the controls' top passed
        // on is 0.
        findViewById<View>(R.id.avatarBottomControls)?.getLocationOnScreen(controls)
        return Anchors(controls[1], center(prompt), prompt.width / 2, center(settings), settings.width / 2)
    }

    /**
     * Static entry points that the helpers call with the activity; the section headings group them
     * by the kind of helper that calls them.
     */
    companion object {
        /**
         * Intent extra key of the launch args; onCreate falls back to a free chat when it is
         * missing.
         */
        const val EXTRA_LAUNCH_ARGS = "avatar_call_launch_args"
        const val EXTRA_TOPIC = "avatar_call_topic"
        const val EXTRA_TOPIC_MODE = "avatar_call_topic_mode"
        /**
         * These tags find the guide, the settings sheet and the task panel again, which stops each
         * one from being shown twice.
         */
        private const val GUIDE_TAG = "AvatarCallGuideDialog"
        private const val SETTINGS_TAG = "AvatarCallSettingsSheet"
        private const val TASK_PANEL_TAG = "AvatarTaskPanelDialog"
        /**
         * Fragment result key shared by the recovery dialog and its listener.
         */
        private const val RECOVERY_REQUEST = "avatar_call_recovery"
        private const val TASK_GUIDE_DELAY_MS = 400L
        private const val TASK_GUIDE_SHOW_MS = 4000L
        /**
         * Start delay before the fire toast fades.
         */
        private const val FIRE_TOAST_MS = 2500L
        /**
         * The role-play countdown length: 60,000 ms reads as 01:00 on the chip.
         */
        private const val ROLE_PLAY_REQUIRE_MS = 60_000L

        // ---------- ActivityValueSupplier ----------

        @JvmStatic
        fun createViewModel(activity: AvatarCallActivity): AvatarCallVM =
            ViewModelProvider(activity)[AvatarCallVM::class.java]

        /**
         * Maps the chat list's taps to the activity. Word taps open the word sheet; speaker,
         * translate, hide and state taps go to the view model for that message.
         */
        @JvmStatic
        fun createChatListCallbacks(activity: AvatarCallActivity) = object : AvatarChatListDialogFragment.Callbacks {
            override fun onWordTap(messageId: String, sentence: String, offset: Int) =
                activity.openWordSheet(messageId, sentence, offset)
            // A single-token tap is looked up on its own, with the token standing as message id
            // and sentence.
            override fun onTokenTap(token: String) = onChatListWordTapped(activity, token)
            override fun onSpeakerClick(messageId: String) = onChatListToken(activity, messageId)
            override fun onTranslateClick(messageId: String) = onChatListCallback(activity, messageId)
            override fun onHideClick(messageId: String) = onChatListDismiss(activity, messageId)
            override fun onStateClick(messageId: String) = onChatListSelect(activity, messageId)
            // Created with the activity for each callbacks object.
            override val pronunciationEntry = app.avatar.call.ChatPronunciationEntry(activity)
        }

        /**
         * Shows the shared call loading dialog on this activity's fragment manager.
         */
        @JvmStatic
        fun createLoadingDialog(activity: AvatarCallActivity) = CallLoadingDialogFragment.showLoading(activity.supportFragmentManager)

        @JvmStatic
        fun getChatListFragment(activity: AvatarCallActivity): AvatarChatListDialogFragment? =
            AvatarChatListDialogFragment.findChatListDialog(activity.supportFragmentManager)

        /** Chat list just shown: it follows the subtitle mode and holds the messages so far. */
        @JvmStatic
        fun onChatListShown(activity: AvatarCallActivity) {
            // Does nothing when the list is not attached yet.
            val list = getChatListFragment(activity) ?: return
            // The list's content shows only in "list" subtitle mode; in bubble mode the fragment
            // stays attached but empty on screen.
            list.setContentVisible(activity.viewModel.subtitleMode.value == "list")
            // Hands over the messages collected so far, so a new list starts complete.
            list.submit(activity.viewModel.chatMessages.value)
        }

        /** Distance from the screen bottom to the top of the bottom controls. */
        @JvmStatic
        fun computeBubbleBottomOffsetPx2(activity: AvatarCallActivity): Int {
            // Returns 0 when either view is missing.
            val controls = activity.findViewById<View>(R.id.avatarBottomControls) ?: return 0
            val root = activity.findViewById<View>(R.id.avatarCallRoot) ?: return 0
            // translationY is subtracted because a negative value lifts the controls. Example:
            // root 2000, top 1700, translationY -100 gives 2000 - 1700 + 100 = 400. Controls
            // pushed below the root would give a negative value, which becomes 0.
            return (root.height - controls.top - controls.translationY).toInt().coerceAtLeast(0)
        }

        /**
         * Sets up a newly shown bubble: its bottom offset and its word taps.
         */
        @JvmStatic
        fun onBubbleShownAction(activity: AvatarCallActivity) {
            val bubble = CallBubbleDialogFragment.find(activity.supportFragmentManager) ?: return
            // The offset is computed again each time the bubble asks, so it follows the controls
            // as they move.
            bubble.setBottomOffsetProvider { computeBubbleBottomOffsetPx2(activity) }
            bubble.onWordTap = { surface, sentence -> onBubbleSentence(activity, sentence, sentence.indexOf(surface).coerceAtLeast(0)) }
        }

        /**
         * The scrim is anchored at the same height as the bubble.
         */
        @JvmStatic
        fun computeBottomScrimOffsetPx(activity: AvatarCallActivity): Int = computeBubbleBottomOffsetPx2(activity)

        /**
         * The scrim's gradient also covers the navigation bar: offset 400 with a 48 px inset gives
         * 448.
         */
        @JvmStatic
        fun computeBottomScrimHeight(activity: AvatarCallActivity): Int =
            computeBubbleBottomOffsetPx2(activity) + activity.currentBottomInsetPx

        /**
         * The plateau is as tall as the controls; 0 when they are missing.
         */
        @JvmStatic
        fun getBottomScrimHeight(activity: AvatarCallActivity): Int =
            activity.findViewById<View>(R.id.avatarBottomControls)?.height ?: 0

        /**
         * The interrupt hint sits at the same bottom offset as the bubble.
         */
        @JvmStatic
        fun getInterruptHintValue(activity: AvatarCallActivity): Int = computeBubbleBottomOffsetPx2(activity)

        /**
         * A tap on the interrupt hint interrupts the AI's turn.
         */
        @JvmStatic
        fun onInterruptHintTapped(activity: AvatarCallActivity) = activity.viewModel.interruptAi()

        /**
         * The anchors are read when the guide asks for them, not when it is created, so they
         * reflect the layout at that time.
         */
        @JvmStatic
        fun createGuideDialog(activity: AvatarCallActivity): AvatarCallGuideDialogFragment =
            AvatarCallGuideDialogFragment().apply {
                setAnchorsProvider { activity.anchors() }
                onCompleted = { onGuideShown(activity) }
            }

        /** The guide is done: it shows no more, and the call may start counting and greeting. */
        @JvmStatic
        fun onGuideShown(activity: AvatarCallActivity) {
            // Stores the flag asynchronously; the rest of this method does not wait for it.
            activity.lifecycleScope.launch { markFlagTrue("is_avatar_call_guided") }
            // The view model is told the guide is done before the countdown starts.
            activity.viewModel.onGuideCompleted()
            // Starts the countdown that was held back while the guide showed, and clears the flag
            // so that it starts only once.
            if (activity.rolePlayCountdownPendingGuide) {
                activity.rolePlayCountdownPendingGuide = false
                onRolePlayProgressStart(activity)
            }
        }

        /**
         * Switches between the front and back camera.
         */
        @JvmStatic
        fun onCameraFlipAction(activity: AvatarCallActivity) = RealtimeCallSession.switchCameraDirection()

        /** Role-play calls count a minute down on the chip: the time the topic takes to complete. */
        @JvmStatic
        fun onRolePlayProgressStart(activity: AvatarCallActivity) {
            // Free chats have no countdown, and a layout without the chip gets none either.
            if (activity.args.mode != CallMode.ROLE_PLAY) return
            val chip = activity.findViewById<TextView>(R.id.rolePlayCountdownChip) ?: return
            chip.visibility = View.VISIBLE
            // A countdown that is already running is cancelled, so a restart begins again at
            // 01:00.
            activity.rolePlayProgressCountdown?.cancel()
            // Launched in lifecycleScope, not under repeatOnLifecycle, so it keeps counting while
            // the activity is stopped and ends when the activity is destroyed.
            activity.rolePlayProgressCountdown = activity.lifecycleScope.launch {
                // Counted against a fixed end time, so a late delay does not add drift.
                val end = SystemClock.elapsedRealtime() + ROLE_PLAY_REQUIRE_MS
                while (true) {
                    // Whole seconds left, rounded down and never below 0. Example: 59,900 ms left
                    // gives 59, shown as "00:59"; the first reading is "01:00".
                    val left = ((end - SystemClock.elapsedRealtime()) / 1000L).coerceAtLeast(0L).toInt()
                    advance(chip, activity, String.format(Locale.ROOT, "%02d:%02d", left / 60, left % 60))
                    // Once it reads 0 ("00:00") the loop ends and the chip is hidden.
                    if (left == 0) break
                    delay(1000L)
                }
                chip.visibility = View.GONE
            }
        }

        /** The role-play chip's next reading: [clock] left to complete the topic. */
        @JvmStatic
        fun advance(chip: TextView, activity: AvatarCallActivity, clock: String) {
            // Formats the clock into the complete_time_left string.
            chip.text = activity.getString(R.string.complete_time_left, clock)
        }

        /**
         * End-call button of the trial dialog.
         */
        @JvmStatic
        fun trialExpiredDialogAction(activity: AvatarCallActivity) {
            // Ending the call means the dialog should not come back on return.
            activity.shouldRestoreTrialDialogOnReturn = false
            // A free chat ends through the end button; any other mode ends as a role-play call
            // from its start.
            if (activity.args.mode == CallMode.FREE_CHAT) activity.viewModel.endCallByButton()
            else activity.viewModel.endRolePlayCallFromCallStart()
        }

        /**
         * A newly shown word sheet stops any replay.
         */
        @JvmStatic
        fun onWordSheetShown(activity: AvatarCallActivity) = activity.viewModel.stopReplay()

        /**
         * Runs when the word sheet goes away.
         */
        @JvmStatic
        fun onWordSheetCleanup(activity: AvatarCallActivity) {
            activity.wordSheet = null
            // Clears the word highlighted in the bubble for the closed sheet.
            CallBubbleDialogFragment.find(activity.supportFragmentManager)?.clearTokenSelection()
        }

        /**
         * The settings sheet reports its subtitle and speak modes on save.
         */
        @JvmStatic
        fun createSettingsDialog(activity: AvatarCallActivity): AvatarCallSettingsSheet =
            AvatarCallSettingsSheet().apply { onSaved = { subtitle, speak -> onSettingsEntryResult(activity, subtitle, speak) } }

        /** The keyboard bar went away: back to voice. */
        @JvmStatic
        fun keyboardModeResultAction(activity: AvatarCallActivity) {
            // Back to voice: the flag is cleared and the session told first, then the bar closes,
            // the controls come back, and the hold windows and hint are decided again.
            activity.keyboardMode = false
            RealtimeCallSession.setKeyboardInputActive(false)
            AvatarKeyboardBarDialogFragment.findKeyboardBarDialog(activity.supportFragmentManager)?.dismissAllowingStateLoss()
            activity.findViewById<View>(R.id.avatarBottomControls)?.visibility = View.VISIBLE
            activity.refreshHoldWindows()
            activity.applyInterruptHintVisibility()
        }

        /**
         * The bar's hint button shows, loads or hides the suggested reply in the same way as the
         * prompt button.
         */
        @JvmStatic
        fun onKeyboardModeAction(activity: AvatarCallActivity) = activity.viewModel.onPromptClick()

        /**
         * Enters keyboard mode after the bar is shown.
         */
        @JvmStatic
        fun onKeyboardModeChanged(activity: AvatarCallActivity) {
            activity.keyboardMode = true
            RealtimeCallSession.setKeyboardInputActive(true)
            // INVISIBLE rather than GONE keeps the controls' place in the layout, so offsets
            // measured from them stay valid while typing.
            activity.findViewById<View>(R.id.avatarBottomControls)?.visibility = View.INVISIBLE
            // With keyboardMode now true, both calls hide their windows.
            activity.refreshHoldWindows()
            activity.applyInterruptHintVisibility()
        }

        /** Opens the keyboard bar for typed replies. */
        @JvmStatic
        fun onKeyboardModeToggle(activity: AvatarCallActivity) {
            // The bar is not opened once the call is ending or while state is saved.
            if (activity.callEnding || activity.supportFragmentManager.isStateSaved) return
            // A second tap while a bar is open does nothing.
            if (AvatarKeyboardBarDialogFragment.findKeyboardBarDialog(activity.supportFragmentManager) != null) return
            val bar = AvatarKeyboardBarDialogFragment()
            bar.onSend = { text -> RealtimeCallSession.submitKeyboardText(text) }
            bar.onVoiceMode = { keyboardModeResultAction(activity) }
            bar.onBackPressed = { keyboardModeResultAction(activity) }
            // The camera tap anchors on the bar's view, or on the window's decor view while the
            // bar has no view yet.
            bar.onCameraTap = { onCameraSetupClick(activity, bar.view ?: activity.window.decorView) }
            bar.onHintClick = { onKeyboardModeAction(activity) }
            // The bar's top is handed on, so the bubble and the chat list keep above it.
            bar.onTopOnScreenChanged = { top -> onKeyboardModeInsetChanged(activity, top) }
            bar.show(activity.supportFragmentManager, "AvatarKeyboardBarDialog")
            // The mode is marked after show, so the windows that refresh see the bar as open.
            onKeyboardModeChanged(activity)
            // The follow-up step is posted, so it runs after the bar's window is on screen.
            activity.window.decorView.post(ActivityRunnable(activity, 4))
        }

        /** Builds the scene holder and, after layout, the GL surface with the avatar. */
        @JvmStatic
        fun createLiveScene(activity: AvatarCallActivity): AvatarSceneHolder {
            // The root, the scene frame and the fade view must exist in the layout.
            val root = activity.findViewById<View>(R.id.avatarCallRoot)!!
            val holder = AvatarSceneHolder(
                activity,
                activity,
                root,
                activity.findViewById(R.id.avatarSceneFrame)!!,
                activity.findViewById(R.id.avatarSceneFade)!!,
                activity.scenePlacement,
                MappedFlow(activity.viewModel.uiState, 2),
                CallActivityProvider(activity, 1),
                CallActivityProvider(activity, 0),
                combine(
                    activity.viewModel.speechState,
                    activity.viewModel.replayTalking,
                    ChatStateSuspendLambda(3, null, 1) as suspend (CallState, Boolean) -> String,
                ).distinctUntilChanged(),
            ) { activity.applyBottomScrimLower() }
            // Stored before the layout listener and the post below can use it.
            activity.sceneHolder = holder
            // Runs on every layout of the root: the scene is marked laid out, rescaled, and the
            // fade starts if it is ready.
            root.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                holder.sceneLaidOut = true
                holder.refreshScale()
                holder.startFadeIfReady()
            }
            // The surface is created in a posted step, after the holder is set up and attached.
            root.post(AvatarSurfaceRunnable(holder, 0))
            return holder
        }

        @JvmStatic
        fun onTopCloseClick2(activity: AvatarCallActivity) = onTopCloseClicked(activity)

        /** Close: a free chat settles; a role-play call reports its time; both open the summary. */
        @JvmStatic
        fun onTopCloseClicked(activity: AvatarCallActivity) {
            // Once the call is ending, a second close does nothing.
            if (activity.callEnding) return
            if (activity.args.mode == CallMode.FREE_CHAT) activity.viewModel.endCallByButton()
            else activity.viewModel.endRolePlayCallFromCallStart()
        }

        /**
         * Opens the task panel without an image view, so the tasks button is not marked selected.
         */
        @JvmStatic
        fun onTaskTagClick(activity: AvatarCallActivity) = onTaskPanelClick(activity, null, null)

        /**
         * Returns the hold button's top on screen in px, or 0 when the button is not shown or has
         * no view.
         */
        @JvmStatic
        fun getHoldWindowsTop(activity: AvatarCallActivity): Int {
            val hold = HoldButtonDialogFinder.findHoldButtonDialog(activity.supportFragmentManager)?.view ?: return 0
            val at = IntArray(2)
            hold.getLocationOnScreen(at)
            return at[1]
        }

        // ---------- ActivityClickListener ----------

        /** Loudspeaker or earpiece. */
        @JvmStatic
        fun onSpeakerToggleClick(activity: AvatarCallActivity, view: View) {
            // Flips between loudspeaker and earpiece with the platform audio manager.
            val audio = activity.getSystemService(AUDIO_SERVICE) as AudioManager
            @Suppress("DEPRECATION")
            audio.isSpeakerphoneOn = !audio.isSpeakerphoneOn
            // The button's selected state follows the loudspeaker setting after the flip.
            @Suppress("DEPRECATION")
            view.isSelected = audio.isSpeakerphoneOn
        }

        /** A tap on the free area of the bottom controls hides a shown prompt. */
        @JvmStatic
        fun onBottomControlsLayout(activity: AvatarCallActivity, view: View) {
            // Only a visible prompt is toggled; while the prompt loads or is hidden, the tap does
            // nothing.
            if (activity.viewModel.promptUiState.value is VisibleText) activity.viewModel.onPromptClick()
        }

        @JvmStatic
        fun onTopBarPrimaryClick(activity: AvatarCallActivity, view: View) = onTopCloseClicked(activity)

        @JvmStatic
        fun onTopBarSecondaryClick(activity: AvatarCallActivity, view: View) = onSettingsEntryClicked(activity, view)

        /**
         * Opens the settings sheet.
         */
        @JvmStatic
        fun onSettingsEntryClicked(activity: AvatarCallActivity, view: View) {
            val fm = activity.supportFragmentManager
            // One sheet at a time, and none while state is saved.
            if (fm.findFragmentByTag(SETTINGS_TAG) != null || fm.isStateSaved) return
            // The session is told the sheet is open before it shows; onSettingsEntryResult clears
            // this.
            RealtimeCallSession.setSettingsSheetOpen(true)
            (ActivityValueSupplier(activity, 19).invoke() as AvatarCallSettingsSheet).show(fm, SETTINGS_TAG)
        }

        /** Camera on: consent first, then the system permission. Camera off at once. */
        @JvmStatic
        fun onCameraSetupClick(activity: AvatarCallActivity, view: View) {
            // A camera that is on goes off at once, with no dialog.
            if (activity.viewModel.cameraUi.value.on) {
                activity.setCamera(false)
                return
            }
            // Turning the camera on goes through CameraConsentChecker, which may ask for consent
            // and then the system permission.
            activity.lifecycleScope.launch { CameraConsentChecker(activity).check() }
        }

        @JvmStatic
        fun onCameraClick(activity: AvatarCallActivity, view: View) = onCameraSetupClick(activity, view)

        // ---------- ActivityRunnable ----------

        @JvmStatic
        fun discardCallAndGoHomeAction(activity: AvatarCallActivity) {
            // Ends the call in the view model, then closes the screen without a summary.
            activity.viewModel.endCall()
            activity.finish()
        }

        /** While the camera switches, its last frame stays on the preview; [then] runs once it shows. */
        @JvmStatic
        fun freezeCameraFrameAction(done: kotlin.jvm.internal.Ref.BooleanRef, activity: AvatarCallActivity, frame: Bitmap, then: () -> Unit) {
            // The shared BooleanRef lets only the first delivery through, so the frame is set once
            // and then runs once.
            if (done.element) return
            done.element = true
            activity.findViewById<ImageView>(R.id.avatarCameraFreeze)?.let {
                // Cancels a fade that is still running, so the new frame is not faded out.
                it.animate().cancel()
                it.setImageBitmap(frame)
                it.alpha = 1f
                it.visibility = View.VISIBLE
            }
            // then runs after the frozen frame is on screen.
            then()
        }

        @JvmStatic
        fun fadeOutCameraFreeze2(activity: AvatarCallActivity) {
            val freeze = activity.findViewById<View>(R.id.avatarCameraFreeze) ?: return
            freeze.animate().alpha(0f).setDuration(200L).withEndAction { freeze.visibility = View.GONE }.start()
        }

        /** After the first layout: the scene, the windows and the collectors, then the binding. */
        @JvmStatic
        fun runOnCreate(activity: AvatarCallActivity) {
            // The post can run after the activity began finishing, and then no scene or collector
            // is built.
            if (activity.isFinishing || activity.isDestroyed) return
            val vm = activity.viewModel
            // The scene is built first; it reads viewModel.uiState and sets sceneHolder.
            createLiveScene(activity)
            // The topic goes to the view model before vm.start below.
            activity.topic?.let { t -> vm.setRolePlayTopicSource(t, activity.topicMode ?: TopicMode.ROLE_PLAY) }
            // Role-play calls always capture the transcript.
            if (activity.args.mode == CallMode.ROLE_PLAY) vm.enableAlwaysCaptureTranscript()
            val controls = activity.findViewById<View>(R.id.avatarBottomControls)
            val scene = activity.findViewById<View>(R.id.avatarSceneFrame)
            // The controls are lifted under the avatar's feet once both views exist.
            if (controls != null && scene != null) activity.alignBottomControlsToFoot(controls, scene, activity.currentBottomInsetPx)
            // The controls' own area gets a listener apart from its buttons' listeners.
            controls?.setOnClickListener(ActivityClickListener(activity, 1))
            // The gradient below the controls keeps their icons readable over any scene.
            if (!activity.supportFragmentManager.isStateSaved) {
                // Not shown while state is saved, because show would fail then; the scrim is
                // prepared before it is shown.
                AvatarBottomScrimDialogFragment().also { prepareBottomScrim(it, activity) }
                    .show(activity.supportFragmentManager, "AvatarBottomScrimDialogFragment")
            }
            // These collectors run in lifecycleScope until the activity is destroyed, not only
            // while STARTED.
            activity.lifecycleScope.launch { AvatarCallStateCollector(activity).collect() }
            activity.lifecycleScope.launch { AvatarCallEventCollector(activity).collect() }
            activity.lifecycleScope.launch { startedLifecycleCollectorA(activity) }
            activity.lifecycleScope.launch { startedLifecycleCollectorB(activity) }
            activity.lifecycleScope.launch { activity.collectActivityStartMode() }
            // Steps 4, 7, 8 and 9 each restart with the STARTED state.
            for (index in listOf(4, 7, 8, 9)) activity.collectWhileStarted(index)
            activity.lifecycleScope.launch {
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // A null text hides the time-left label; the keyboard bar gets the same text,
                    // null included.
                    vm.timeLeftText.collect { text ->
                        activity.findViewById<TextView>(R.id.txtAvatarTimeLeft)?.let {
                            it.text = text
                            it.visibility = if (text == null) View.GONE else View.VISIBLE
                        }
                        AvatarKeyboardBarDialogFragment.findKeyboardBarDialog(activity.supportFragmentManager)?.setTimeLeft(text)
                    }
                }
            }
            activity.lifecycleScope.launch {
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // The badge shows only when there is at least one task.
                    vm.taskCount.collect { count ->
                        activity.findViewById<TextView>(R.id.txtAvatarTaskBadge)?.let {
                            it.text = count.toString()
                            it.visibility = if (count > 0) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
            activity.lifecycleScope.launch {
                // Each camera state is drawn while the activity is STARTED.
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) { collectCameraUi(this, activity) }
            }
            activity.lifecycleScope.launch {
                // Reduces the speech state to whether the AI is speaking.
                activity.collectActivityFlow(vm.speechState.map { it == CallState.AI_SPEAKING })
            }
            val promptButton = activity.findViewById<ImageView>(R.id.btnAvatarPrompt)
            val promptSpinner = activity.findViewById<View>(R.id.spinnerAvatarPrompt)
            // The prompt state is collected only when both the button and its spinner exist.
            if (promptButton != null && promptSpinner != null) {
                activity.lifecycleScope.launch {
                    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        activity.collectPromptState(promptSpinner, promptButton, promptButton)
                    }
                }
            }
            val tag = activity.findViewById<AvatarTaskTagView>(R.id.avatarTaskTag)
            val tooltip = activity.findViewById<BubbleTooltipView>(R.id.avatarTaskTooltip)
            val hint = activity.findViewById<View>(R.id.avatarFreeChatHint)
            if (tag != null && tooltip != null && hint != null) {
                // Created outside repeatOnLifecycle, so the last task id survives a stop and
                // restart.
                val lastTaskId = kotlin.jvm.internal.Ref.ObjectRef<String?>()
                activity.lifecycleScope.launch {
                    activity.repeatOnLifecycle(Lifecycle.State.STARTED) { activity.collectTaskGuide(tag, tooltip, lastTaskId, hint) }
                }
            }
            val fire = activity.findViewById<TextView>(R.id.avatarFireToast)
            val tasks = activity.findViewById<View>(R.id.btnAvatarTasks)
            if (fire != null && tasks != null) {
                // Today's date as yyyy-MM-dd in the default time zone, with ROOT locale digits, so
                // the fire toast shows at most once per such date string.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
                activity.lifecycleScope.launch { activity.showFireToastOncePerDay(today, fire, tasks) }
            }
            activity.holdController?.let { controller ->
                // The hold button waits while the AI answers, and takes presses again after a failed send.
                activity.lifecycleScope.launch { InterruptLifecycleLambda(activity, controller).invoke(this) }
                activity.lifecycleScope.launch {
                    // Restarted with each STARTED state.
                    activity.repeatOnLifecycle(Lifecycle.State.STARTED, InterruptSyncLambda(activity, controller, 1))
                }
            }
            activity.lifecycleScope.launch {
                // The stored subtitle and speak modes are read asynchronously and applied once
                // they arrive.
                vm.setSubtitleMode(SubtitleModeResolver.getSubtitleMode())
                activity.applySpeakMode(SpeakingModeStore.isHoldMode())
            }
            // Called after the collectors above are launched, so they are in place before the view
            // model starts the session.
            vm.start(activity.args)
            // A guide that shows holds the countdown back until it is done (ActivityEventCollector kind 6).
            onRolePlayProgressStart(activity)
        }

        /**
         * Removes the call's windows before the summary opens.
         */
        @JvmStatic
        fun prepareSummaryUiStep(activity: AvatarCallActivity) {
            val fm = activity.supportFragmentManager
            // While state is saved, the whole step is skipped.
            if (fm.isStateSaved) return
            AvatarKeyboardBarDialogFragment.findKeyboardBarDialog(fm)?.dismissAllowingStateLoss()
            InterruptHintDialogFragment.dismissIfShown(fm)
            CallBubbleDialogFragment.dismissIfShown(fm)
            activity.wordSheet?.dismissAllowingStateLoss()
            // INVISIBLE keeps the controls' place, so the loading dialog and the offsets stay
            // where they were.
            activity.findViewById<View>(R.id.avatarBottomControls)?.visibility = View.INVISIBLE
        }

        /**
         * Gives the keyboard bar's input the focus, if the bar is showing.
         */
        @JvmStatic
        fun keyboardModeDeferredAction(activity: AvatarCallActivity) {
            AvatarKeyboardBarDialogFragment.findKeyboardBarDialog(activity.supportFragmentManager)?.focusInput()
        }

        /**
         * After the hold windows change, the bubble and the interrupt hint are repositioned around
         * them.
         */
        @JvmStatic
        fun holdWindowsShownAction(activity: AvatarCallActivity) {
            activity.refreshHoldWindows()
            CallBubbleDialogFragment.find(activity.supportFragmentManager)?.refreshPosition()
            InterruptHintDialogFragment.find(activity.supportFragmentManager)?.refreshPosition()
        }

        // ---------- ActivityStringFunction / ActivityTwoArgFunction ----------

        @JvmStatic
        fun onPronunciationItemId(activity: AvatarCallActivity, itemId: String) {
            // Refreshes that item's pronunciation entry in the chat list, if the list is showing.
            getChatListFragment(activity)?.refreshPronunciationEntry(itemId)
        }

        /**
         * Plays or stops the AI message's audio.
         */
        @JvmStatic
        fun onChatListToken(activity: AvatarCallActivity, messageId: String) =
            activity.viewModel.onAiMessageSpeakerClick(messageId)

        /**
         * Shows or hides the AI message's translation.
         */
        @JvmStatic
        fun onChatListCallback(activity: AvatarCallActivity, messageId: String) =
            activity.viewModel.onAiMessageTranslateClick(messageId)

        /**
         * The user message's state button.
         */
        @JvmStatic
        fun onChatListSelect(activity: AvatarCallActivity, messageId: String) =
            activity.viewModel.onUserMessageStateClick(messageId)

        /** A word tapped in the chat list, looked up on its own. */
        @JvmStatic
        fun onChatListWordTapped(activity: AvatarCallActivity, word: String) = activity.openWordSheet(word, word, 0)

        /**
         * Hides the AI message.
         */
        @JvmStatic
        fun onChatListDismiss(activity: AvatarCallActivity, messageId: String) =
            activity.viewModel.onAiMessageHideClick(messageId)

        /** The word sheet's top edge moved: the bubble stays above it. */
        @JvmStatic
        fun onWordSheetTopChanged(activity: AvatarCallActivity, top: Int?) {
            // With no root, nothing changes.
            val root = activity.findViewById<View>(R.id.avatarCallRoot) ?: return
            // The height covered by the sheet, measured from the root's bottom. Example: root
            // 2000, top 1400 gives 600. A null top means no sheet and gives 0, so the bubble goes
            // back to its own place.
            val covered = if (top == null) 0 else (root.height - top).coerceAtLeast(0)
            CallBubbleDialogFragment.find(activity.supportFragmentManager)?.setExtraBottomPx(covered)
        }

        /** The keyboard bar's top edge moved: the bubble and the chat list stay above it. */
        @JvmStatic
        fun onKeyboardModeInsetChanged(activity: AvatarCallActivity, top: Int?) {
            // The keyboard bar reuses the word sheet's handling for the bubble, then repositions
            // the chat list.
            onWordSheetTopChanged(activity, top)
            getChatListFragment(activity)?.refreshPosition()
        }

        /** A word tapped in the subtitle bubble, at [offset] of the bubble's sentence. */
        @JvmStatic
        fun onBubbleSentence(activity: AvatarCallActivity, sentence: String, offset: Int) {
            // The message id comes from the bubble when it shows an AI or a user message;
            // otherwise the sentence itself stands as the id.
            val bubble = activity.viewModel.bubble.value
            val messageId = (bubble as? app.avatar.call.AiShowingState)?.messageId
                ?: (bubble as? app.avatar.call.UserShowing)?.messageId ?: sentence
            activity.openWordSheet(messageId, sentence, offset)
        }

        /** The settings sheet saved the subtitle mode ("list" or "bubble") and the speak mode ("hold" or "direct"). */
        @JvmStatic
        fun onSettingsEntryResult(activity: AvatarCallActivity, subtitleMode: String, speakMode: String) {
            // The sheet is closed, so the session is told before the modes are applied.
            RealtimeCallSession.setSettingsSheetOpen(false)
            activity.viewModel.setSubtitleMode(subtitleMode)
            // Any speak mode other than "hold" counts as open mic.
            val hold = speakMode == "hold"
            val previous = activity.holdMode
            // The switch runs only when the mode actually changed, and speakModeSwitch gets the
            // previous mode so that a failed switch can go back to it.
            if (hold != previous) activity.lifecycleScope.launch { speakModeSwitch(hold, activity, previous) }
        }

        // ---------- ActivityFragmentListener ----------

        @JvmStatic
        fun onCameraPermissionResult(activity: AvatarCallActivity, granted: Boolean) {
            // Granted turns the camera on; denied shows the camera_open_failed toast.
            if (granted) activity.setCamera(true)
            else activity.avatarToast(activity.getString(R.string.camera_open_failed))
        }

        @JvmStatic
        fun onCallRecoveryResult(activity: AvatarCallActivity, key: String, bundle: Bundle) {
            // Any answer other than the primary (retry) button leaves the recovery flow alone.
            if (!bundle.getBoolean(CameraConfirmDialogFragment.RESULT_PRIMARY)) return
            // The view model retries first, then the recovery progress is collected.
            activity.viewModel.onRecoveryRetry()
            activity.lifecycleScope.launch { RealtimeRecoveryCollector(activity).collect() }
        }

        /** Camera consent answered: agreed goes on to the system permission. */
        @JvmStatic
        fun onSetupCameraResult(activity: AvatarCallActivity, key: String, bundle: Bundle) {
            // Only an agreed consent goes on; declining ends the flow here.
            if (!bundle.getBoolean("record_consent_agreed")) return
            activity.lifecycleScope.launch {
                // The consent is stored before the check, so the check that follows finds it
                // agreed.
                markFlagTrue("avatar_camera_consent_agreed")
                CameraConsentChecker(activity).check()
            }
        }

        @JvmStatic
        fun onCameraResultListener(activity: AvatarCallActivity, key: String, bundle: Bundle) {
            // The primary button turns the camera on; any other answer leaves it off.
            if (bundle.getBoolean(CameraConfirmDialogFragment.RESULT_PRIMARY)) activity.setCamera(true)
        }

        /**
         * Routes the same consent result through onSetupCameraResult.
         */
        @JvmStatic
        fun forwardSetupCameraResult(activity: AvatarCallActivity, key: String, bundle: Bundle) =
            onSetupCameraResult(activity, key, bundle)

        // ---------- CallActivityProvider, DispatchCallable ----------

        @JvmStatic
        fun onLiveSceneReady(activity: AvatarCallActivity) = activity.viewModel.onAvatarModelReady()

        /**
         * The call's style snapshot is read from the current UI state.
         */
        @JvmStatic
        fun resolveCallSnapshot(activity: AvatarCallActivity): StyleSnapshot = readStyleSnapshot(activity)

        @JvmStatic
        fun readStyleSnapshot(activity: AvatarCallActivity): StyleSnapshot {
            // Takes the UI state's current value once; the snapshot does not follow later changes.
            val state = activity.viewModel.uiState.value
            return StyleSnapshot(state.isReady, state.style, state.staticData)
        }

        // ---------- ImageActivityClickListener ----------

        /** The prompt button: shows, loads or hides the suggested reply. */
        @JvmStatic
        fun handleBottomControlClick(activity: AvatarCallActivity, imageView: ImageView?, view: View?) =
            activity.viewModel.onPromptClick()

        /**
         * Opens the task panel and marks the tasks button as selected.
         */
        @JvmStatic
        fun onTaskPanelClick(activity: AvatarCallActivity, imageView: ImageView?, view: View?) {
            val fm = activity.supportFragmentManager
            // Once the call is ending, while state is saved, or when a panel is already open, the
            // tap does nothing.
            if (activity.callEnding || fm.isStateSaved || fm.findFragmentByTag(TASK_PANEL_TAG) != null) return
            imageView?.isSelected = true
            AvatarTaskPanelDialogFragment().show(fm, TASK_PANEL_TAG)
        }

        // ---------- Windows ----------

        @JvmStatic
        fun prepareChatList(fragment: AvatarChatListDialogFragment) {
            // A list hosted by another activity is left without an offset provider.
            val activity = fragment.activity as? AvatarCallActivity ?: return
            fragment.setBottomOffsetProvider { computeBubbleBottomOffsetPx2(activity) }
        }

        @JvmStatic
        fun prepareBubble(bubble: CallBubbleDialogFragment) {
            // A bubble hosted by another activity is left without an offset provider.
            val activity = bubble.activity as? AvatarCallActivity ?: return
            bubble.setBottomOffsetProvider { computeBubbleBottomOffsetPx2(activity) }
        }

        @JvmStatic
        fun prepareInterruptHint(hint: InterruptHintDialogFragment) {
            // Sets up a new interrupt hint: its bottom offset and its tap, which interrupts the
            // AI.
            val activity = hint.activity as? AvatarCallActivity ?: return
            hint.setBottomOffsetProvider { getInterruptHintValue(activity) }
            hint.setOnClickHandler { onInterruptHintTapped(activity) }
        }

        /**
         * Repositions the scrim with the providers it was given.
         */
        @JvmStatic
        fun refreshBottomScrim(scrim: AvatarBottomScrimDialogFragment) = scrim.refreshPosition()

        /**
         * The scrim's three providers are computed again on each request, so they follow the
         * controls as they move.
         */
        @JvmStatic
        fun prepareBottomScrim(scrim: AvatarBottomScrimDialogFragment, activity: AvatarCallActivity) {
            scrim.setAnchorOffsetProvider { computeBottomScrimOffsetPx(activity) }
            scrim.setGradientBaseOffsetProvider { computeBottomScrimHeight(activity) }
            scrim.setPlateauHeightProvider { getBottomScrimHeight(activity) }
        }

        /**
         * A missing offset means the start of the sentence.
         */
        @JvmStatic
        fun onChatListSentence(activity: AvatarCallActivity, messageId: String, sentence: String, offset: Int?) =
            activity.openWordSheet(messageId, sentence, offset ?: 0)

        @JvmStatic
        fun onVoiceLevel(activity: AvatarCallActivity, wave: View, icon: View, level: Float) {
            // Passes the voice level on to the interrupt hint, if it is showing.
            InterruptHintDialogFragment.find(activity.supportFragmentManager)?.setAudioLevel(level)
        }

        /**
         * Opens the sheet in its pending state, so it can show before the word's details arrive.
         */
        @JvmStatic
        fun createWordSheet(messageId: String): AvatarWordDetailSheet = AvatarWordDetailSheet.newPendingInstance()

        /**
         * A sheet built for a single token.
         */
        @JvmStatic
        fun createWordDetailSheet(token: String): AvatarWordDetailSheet = AvatarWordDetailSheet.newInstance(token)
    }

    /** Runs [AvatarCallActivity.avatarCallActivityFlow] step [index] while at least STARTED. */
    private fun collectWhileStarted(index: Int) {
        // Each restart with STARTED runs the step again from the start; it is cancelled when the
        // activity drops below STARTED.
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { avatarCallActivityFlow(index) } }
    }
}
