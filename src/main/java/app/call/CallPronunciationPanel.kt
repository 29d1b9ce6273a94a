/*
 * Runs the pronunciation feedback bottom sheet for one call message at a time. openPanel either
 * binds a state already held in CallPronunciationSession, or checks the language and quota, opens
 * the sheet in a loading state and binds what CallPronunciationService.analyze returns. A retry
 * tap starts the AudioRecorder. Its finish callback, onRecordFinished, launches analyzeRecording,
 * which writes the new score to the session and the panel view. Two counters keep stale work out:
 * generation changes on every open and close and drops late analysis results, and playGeneration
 * changes on every stop and drops late TTS callbacks. close resets all panel state and is reached
 * from the sheet's dismiss listener.
 */
package app.call

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.appfw.CenterToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.DialogPronUpgradeBinding
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.pronunciation.CallPronunciationRule
import com.lorrizo.voca.model.pronunciation.CallPronunciationService
import com.lorrizo.voca.model.pronunciation.CallPronunciationService.AnalyzeOutcome
import com.lorrizo.voca.model.pronunciation.CallPronunciationSession
import com.lorrizo.voca.model.pronunciation.PronunciationUnscorable
import com.lorrizo.voca.model.pronunciation.SentencePronunciationState
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sheet.PronPanelSheet
import java.io.File
import java.util.HashSet
import java.util.concurrent.CancellationException

/**
 * 通话页发音反馈面板：负责 sheet 的展示、重读录音后的评测与结果绑定，以及面板内音频播放的编排。
 */
class CallPronunciationPanel(
    internal val activity: AppCompatActivity,
    /** 面板视觉配置（dim 强度、面板内 toast 位置）。 */
    private val config: PanelStyle,
    private val onSessionChanged: (String) -> Unit,
) {
    /**
     * Coroutines launched here are cancelled with the activity's lifecycle, as well as by close
     * through analysisJob.
     */
    private val scope = activity.lifecycleScope

    /** 发音面板当前绑定的消息 id；null = 未展示。 */
    private var sheetMessageId: String? = null

    /** 发音面板 sheet；null = 未展示。 */
    @JvmField internal var sheetDialog: PronPanelSheet? = null

    /** 当前打开面板的视图。 */
    private var panelView: PronunciationPanelView? = null

    /** 当前面板展示的句子级发音状态。 */
    private var state: SentencePronunciationState? = null

    /** 当前喇叭播放态（[setPlayback] 单写入口）。 */
    private var playback: Playback? = null

    /** 音频播放代次：自增后旧回调视为过期。 */
    internal var playGeneration = 0

    /** 正在跑的音频协程。 */
    private var audioJob: Job? = null

    /** 面板代次：打开/关闭面板时自增，评测协程据此丢弃过期结果。 */
    internal var generation = 0

    /** 正在录音的重读目标。 */
    private var pendingTarget: RetrySite? = null

    /** 录音 → 评测 → 绑定结果的协程（关面板时取消）。 */
    private var analysisJob: Job? = null

    /**
     * The dialog's own dismiss listener clears this only while it still holds that same dialog, so
     * an older dialog being dismissed cannot clear a newer one.
     */
    @JvmField internal var upgradeDialog: Dialog? = null

    /** sheet 是否已展开。 */
    private var isSheetExpanded = false

    /**
     * Ids of messages with an analysis in flight. openPanel refuses a second open for them, and
     * setLoading reports each real change to onSessionChanged.
     */
    internal val loadingIds = HashSet<String>()

    /** Set when the upgrade dialog opened the paywall; the host rechecks the quota on return. */
    var isSheetShown = false

    /** 重读录音器，录音结束回调 [onRecordFinished]。 */
    private val recorder = AudioRecorder(scope) { file -> onRecordFinished(file) }

    private fun onAudioError(msg: String) {
        Logger.e("CallPronunciationPanel", "音频加载失败: $msg")
        // Bumping the play generation makes any later callback from the failed playback a no-op
        // before the speaker state is cleared.
        playGeneration++
        audioJob = null
        setPlayback(null)
        showMessage(activity.getString(R.string.pron_audio_failed))
    }

    /** 将录音送评测，并在代次未过期时把结果写回会话状态与面板。 */
    private suspend fun analyzeRecording(target: RetrySite, file: File, gen: Int) {
        // messageId and state are read before the first suspension, so the call works on the panel
        // as it was when the recording finished.
        val messageId = sheetMessageId
        val current = state
        val text = when (target) {
            SentenceSite -> current?.analysis?.text
            is Word -> current?.analysis?.words?.getOrNull(target.index)?.word
            else -> null
        }
        // No bound message, no state, or a word index past the words list (getOrNull gives null)
        // means nothing to score, so only the retry control is reset.
        if (messageId == null || text == null) {
            resetTarget(target)
            return
        }
        try {
            val type = if (target == SentenceSite) "sentence" else "word"
            val audioBytes = withContext(Dispatchers.IO) { file.readBytes() }
            val analysis = CallPronunciationService.practice(
                audioBytes, text, type, CallPronunciationSession.currentLang)
            // The session's copy is preferred because it may hold newer practice results than the
            // state captured above.
            val st = CallPronunciationSession.state(messageId) ?: current
            // If the panel was closed or reopened while scoring ran, generation has moved on and
            // the result is dropped without touching any view.
            if (gen == generation && st != null) {
                val reason = analysis.unscorable
                if (reason != null) {
                    // 不可评测：不写状态，仅退回 idle 并提示
                    resetTarget(target)
                    showMessage(unscorableMessage(reason))
                    return
                }
                when (target) {
                    is Word -> {
                        val next = st.withWordPractice(
                            target.index,
                            SentencePronunciationState.wordPracticeScore(analysis), file)
                        CallPronunciationSession.putState(next)
                        state = next
                        panelView?.refreshWordScore(target.index, next)
                    }
                    else -> {
                        val next = st.withSentencePractice(analysis, file)
                        CallPronunciationSession.putState(next)
                        state = next
                        stopPlayback()
                        panelView?.bindResult(next)
                    }
                }
                resetTarget(target)
            }
        } catch (e: CancellationException) {
            // Cancellation from close cancelling analysisJob is passed on rather than being shown
            // as a failed analysis.
            throw e
        } catch (e: Exception) {
            Logger.e("CallPronunciationPanel", "重读评测失败: ${e.message}")
            if (gen == generation) {
                resetTarget(target)
                showMessage(activity.getString(R.string.pron_analyze_failed))
            }
        }
    }

    /**
     * 打开某条消息的发音面板：已有状态直接展示；否则先校验语种与配额，再展示 loading 并拉取分析。
     */
    fun openPanel(message: ChatMessage) {
        // Only one sheet at a time. A message whose analysis is still loading cannot be opened
        // again.
        if (sheetDialog != null || loadingIds.contains(message.id)) return
        val id = message.id
        val cached = CallPronunciationSession.state(id)
            ?: CallPronunciationSession.stateForSameUtterance(id)
        // A state held for this id, or for the same utterance, is shown at once without the
        // language or quota checks. openSheet must run first because it creates the panelView that
        // bindResult fills.
        if (cached != null) {
            openSheet(id)
            state = cached
            panelView?.bindResult(cached)
            return
        }
        val lang = CallPronunciationSession.currentLang
        val text = CallPronunciationSession.registered(id)?.text ?: message.text
        if (!CallPronunciationRule.textMatchesLanguage(text, lang)) {
            CenterToast.show(activity, unscorableMessage(PronunciationUnscorable.LANGUAGE_MISMATCH))
            return
        }
        val quota = CallPronunciationSession.currentQuota
        // A missing quota does not block the analysis, and VIP users skip the quota check.
        if (!CallPronunciationSession.currentIsVip && quota != null && !quota.canAnalyze) {
            showUpgradeDialog()
            return
        }
        openSheet(id)
        panelView?.let {
            it.binding.ivPanelLoading.visibility = View.VISIBLE
            it.binding.scrollContent.visibility = View.GONE
            it.startLoading()
            it.requestLayout()
        }
        // gen is read after openSheet bumped it. The predicate lets the service see that this
        // panel was closed or replaced, and the same check guards the result below.
        val gen = generation
        setLoading(id, true)
        scope.launch {
            try {
                val outcome = CallPronunciationService.analyze(id) { gen == generation }
                if (gen == generation) {
                    when (outcome) {
                        is AnalyzeOutcome.Success -> {
                            state = outcome.state
                            panelView?.bindResult(outcome.state)
                        }
                        is AnalyzeOutcome.Unscorable -> dismissWith(unscorableMessage(outcome.reason))
                        AnalyzeOutcome.QuotaExhausted -> {
                            sheetDialog?.dismiss()
                            showUpgradeDialog()
                        }
                        is AnalyzeOutcome.Failed -> dismissWith(activity.getString(R.string.pron_analyze_failed))
                        // Cancelled shows nothing; the panel has already gone or will bind a newer
                        // result.
                        AnalyzeOutcome.Cancelled -> Unit
                    }
                }
            } finally {
                // The loading mark is cleared on every path, including failure and cancellation,
                // so the message can be opened again.
                setLoading(id, false)
            }
        }
    }

    fun close() {
        // This guard makes a second call harmless. In dismissAll, dismiss runs close through the
        // listener, and the explicit close that follows returns here.
        if (sheetDialog == null && panelView == null) return
        generation++
        stopPlayback()
        // A recording still in progress is stopped and its file deleted; it is never scored.
        if (pendingTarget != null) {
            recorder.stopAndDrain()
            recorder.recordedFile?.delete()
            recorder.recordedFile = null
            pendingTarget = null
        }
        analysisJob?.cancel()
        analysisJob = null
        // Once the reference is dropped, the listener's identity check fails, so a later dismiss
        // of this same dialog does not run close again.
        sheetDialog = null
        panelView = null
        sheetMessageId = null
        state = null
        RealtimeCallSession.setPronunciationPanelOpen(false)
    }

    /** 打开 sheet：代次自增，建面板视图并按配置设置 dim。 */
    private fun openSheet(messageId: String) {
        // A new generation here invalidates any analysis or retry scoring started for a previous
        // sheet.
        generation++
        sheetMessageId = messageId

        val panelView = PronunciationPanelView(activity, config)
        panelView.onAudioTap = { target ->
            val current = state
            if (current != null) {
                // The speaker first shows (target, true) while loading, then switches to (target,
                // false) once TTS reports PLAYING. myGen is read after stopPlayback's bump, so
                // only this play's callbacks count.
                val text = targetText(current, target)
                stopPlayback()
                setPlayback(Playback(target, true))
                val myGen = playGeneration
                TtsApiPlayer.play(text, scope, CallPronunciationSession.currentLang) { st ->
                    if (myGen == playGeneration) when (st) {
                        TtsApiPlayer.State.PLAYING -> setPlayback(Playback(target, false))
                        TtsApiPlayer.State.IDLE -> setPlayback(null)
                        TtsApiPlayer.State.ERROR -> onAudioError("tts")
                        TtsApiPlayer.State.LOADING -> Unit
                    }
                }
            }
        }
        panelView.onRetryTap = { target ->
            // A second tap on the site being recorded ends the recording.
            if (pendingTarget == target) {
                recorder.finish()
            } else if (pendingTarget == null && analysisJob?.isActive != true) {
                stopPlayback()
                // If the recorder fails to start, pendingTarget stays null, so the next tap can
                // try again.
                if (recorder.start()) {
                    pendingTarget = target
                    panelView.setRetryVisual(target, PronunciationRetryState.RECORDING)
                    panelView.isBusy = true
                    panelView.activeSite = target
                    panelView.applyLockState()
                } else {
                    showMessage(activity.getString(R.string.pron_record_failed))
                }
            }
        }
        this.panelView = panelView
        val dialog = PronPanelSheet(activity, R.style.Theme_Voca_PronPanelSheet)
        dialog.setContentView(panelView)
        dialog.setCanceledOnTouchOutside(true)
        val dimAmount = config.dimAmount
        // With a dim amount of 0 or less, the window keeps its default dim behaviour.
        if (dimAmount > 0f) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.window?.setDimAmount(dimAmount)
        }
        dialog.setOnShowListener {
            // The sheet is forced fully expanded on show. If the design bottom sheet view is not
            // found, the sheet keeps its default state and expansion is not tracked.
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    isSheetExpanded = newState == BottomSheetBehavior.STATE_EXPANDED
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        dialog.setOnDismissListener {
            // Only the dialog that is still current may reset the panel, so dismissing a dialog
            // that was already replaced leaves the new one alone.
            if (sheetDialog === dialog) close()
        }
        sheetDialog = dialog
        RealtimeCallSession.setPronunciationPanelOpen(true)
        dialog.show()
    }

    fun showUpgradeDialog() {
        // Nothing happens if the dialog is already up or the activity is finishing, since a dialog
        // cannot be shown on a finishing activity.
        if (upgradeDialog?.isShowing == true || activity.isFinishing) return
        val binding = DialogPronUpgradeBinding.inflate(LayoutInflater.from(activity))
        val dialog = Dialog(activity).apply { setContentView(binding.root) }

        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.6f)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        binding.tvUpgradeLater.setOnClickListener { dialog.dismiss() }
        binding.tvUpgradeConfirm.setOnClickListener {
            binding.tvUpgradeConfirm.isEnabled = false      // 防双击
            dialog.dismiss()
            isSheetShown = true
            activity.startActivity(Intent(activity, SubScribeActivity::class.java).putExtra("fromCallPage", true))
        }

        dialog.setOnDismissListener { if (upgradeDialog === dialog) upgradeDialog = null }
        upgradeDialog = dialog
        dialog.show()
    }

    /** 关闭升级弹窗与面板并清理。 */
    fun dismissAll() {
        upgradeDialog?.dismiss(); upgradeDialog = null
        sheetDialog?.dismiss()
        close()
    }

    fun setLoading(id: String, v: Boolean) {
        // add and remove return true only when the set changed. For example, a second
        // setLoading(id, true) does not call onSessionChanged again.
        if (if (v) loadingIds.add(id) else loadingIds.remove(id)) {
            onSessionChanged(id)
        }
    }

    /** 设当前喇叭播放态并推给面板视图。 */
    private fun setPlayback(pb: Playback?) {
        playback = pb
        panelView?.playback = pb
    }

    /** 停止当前播放：有播放在途时才停 TTS，代次自增使迟到回调失效。 */
    private fun stopPlayback() {
        // TtsApiPlayer.stop is called only when something was playing or loading. The generation
        // bump and the reset of the speaker state happen every time.
        val inFlight = playback != null || audioJob != null
        playGeneration++
        audioJob?.cancel()
        audioJob = null
        if (inFlight) TtsApiPlayer.stop()
        setPlayback(null)
    }

    fun showMessage(msg: String) {
        // 面板打开时 toast 显示在 sheet 窗口内
        val window = sheetDialog?.window
        // Without an open sheet, the toast goes to the activity instead.
        if (window != null) CenterToast.showInWindow(window, msg)
        else CenterToast.show(activity, msg)
    }

    /** Closes the loading sheet and tells why. */
    private fun dismissWith(msg: String) {
        sheetDialog?.dismiss()
        CenterToast.show(activity, msg)
    }

    /** The chat row's entry opens the panel. */
    fun showPronunciation(message: ChatMessage) = openPanel(message)

    /** 不可评测原因对应的提示文案。 */
    private fun unscorableMessage(reason: PronunciationUnscorable): String =
        when (reason.ordinal) {
            2 -> activity.getString(R.string.pron_audio_too_long, 90)
            0, 1 -> {
                val langRes = when (CallPronunciationSession.currentLang) {
                    "de" -> R.string.pron_lang_de
                    "en" -> R.string.pron_lang_en
                    "es" -> R.string.pron_lang_es
                    "fr" -> R.string.pron_lang_fr
                    "ja" -> R.string.pron_lang_ja
                    "ko" -> R.string.pron_lang_ko
                    "ru" -> R.string.pron_lang_ru
                    else -> R.string.pron_lang_fallback
                }
                activity.getString(R.string.pron_language_mismatch, activity.getString(langRes))
            }
            else -> throw NoWhenBranchMatchedException()
        }

    /**
     * canAnalyze reads only session-wide state, so it can be asked before any panel exists.
     */
    companion object {
        /** 该消息入口应否可见：非键盘项，且当前通话语种支持发音分析。 */
        fun canAnalyze(message: ChatMessage): Boolean =
            !RealtimeCallSession.isKeyboardItem(message.id) &&
            CallPronunciationRule.supportsAnalysis(CallPronunciationSession.currentLang)
    }

    /** 播放目标对应的文本：句→analysis.text；词→words[index].word。 */
    private fun targetText(current: SentencePronunciationState, target: PillKey): String =
        when (target) {
            is PillKey.SentencePill -> current.analysis.text
            is PillKey.WordPill -> current.analysis.words[target.wordIndex].word
        }

    /** 重读目标退回 idle 并解锁面板。 */
    private fun resetTarget(target: RetrySite) {
        // Returns the control to idle and unlocks the other sites that applyLockState disabled
        // while this one was busy.
        panelView?.setRetryVisual(target, PronunciationRetryState.IDLE)
        panelView?.let {
            it.isBusy = false
            it.activeSite = null
            it.applyLockState()
        }
    }

    /** 录音结束：无文件则提示失败；否则进入评测中并启动评测协程。 */
    fun onRecordFinished(file: File?) {
        // A callback that arrives after close has cleared pendingTarget is ignored; close deletes
        // that file itself.
        val target = pendingTarget ?: return
        if (file == null) {
            pendingTarget = null
            resetTarget(target)
            showMessage(activity.getString(R.string.pron_record_failed))
            return
        }
        // Clearing pendingTarget here ends recording mode. New retries stay blocked because
        // analysisJob is active until scoring finishes.
        pendingTarget = null
        panelView?.setRetryVisual(target, PronunciationRetryState.ANALYZING)
        panelView?.let {
            it.isBusy = true
            it.activeSite = target
            it.applyLockState()
        }
        val gen = generation
        // gen ties this job to the current sheet. If close or a new openSheet bumps generation,
        // analyzeRecording drops the result.
        analysisJob = scope.launch { analyzeRecording(target, file, gen) }
    }
}
