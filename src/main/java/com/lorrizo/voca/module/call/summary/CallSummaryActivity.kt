/*
 * Shows up to three pages after a call: a rolling "longest call" time, a streak flame, and a
 * summary page, with Intent extras choosing which of the first two appear. init builds every page,
 * wires the buttons and the bottom-inset handling, then shows the first enabled page; goNext moves
 * forward and the summary page finishes the activity. The summary page takes an overview parsed
 * from JSON, or one built from older separate extras, and hands it to a RecordReportPanel. A
 * RecordSummarySession feeds that panel through two coroutines. onStop stops playback, and
 * onDestroy drops pending handler posts and stops TTS.
 */
package com.lorrizo.voca.module.call.summary

import app.call.summary.SummaryButtonsCollector
import app.call.InsetsListener
import app.call2.WordDetailSheetFactory
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope

import app.call.summary.DigitColumn

import com.android.appfw.action.ICommand
import com.android.appfw.sample.SampleActivity
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityCallSummaryBinding
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.pronunciation.PronunciationRule
import com.lorrizo.voca.model.vo.RecordContracts
import com.lorrizo.voca.model.vo.RecordOverview
import com.lorrizo.voca.model.vo.RecordSubtitle
import com.lorrizo.voca.model.vo.RecordThirdStat
import com.lorrizo.voca.model.vo.RecordVocabItem
import com.lorrizo.voca.module.call.CallWordDetailSheet
import com.lorrizo.voca.module.call.summary.action.CallSummaryEnum

import kotlin.math.round

import kotlinx.coroutines.launch

import recorddetail.RecordReportPanel
import recorddetail.RecordSummarySession
import recorddetail.SummaryLoader

/**
 * 通话结束后的总结页。
 *
 * 数据通过 Intent extras 传入。
 */
class CallSummaryActivity : SampleActivity<ActivityCallSummaryBinding, CallSummaryVM>() {

    override fun buildVM(): CallSummaryVM = createVM(CallSummaryVM::class.java)

    companion object {
        // Keys for the launching Intent. The topic, word count, duration, task and transcript keys
        // are read only by buildLegacyOverview, which runs only when the overview JSON extra is
        // missing or does not parse.
        const val EXTRA_TOPIC_COMPLETED = "topic_completed"
        const val EXTRA_TOPIC_NAME = "topic_name"
        const val EXTRA_WORD_COUNT = "word_count"
        const val EXTRA_STREAK_DAYS = "streak_days"
        const val EXTRA_LONGEST_LAST = "longest_last"
        const val EXTRA_LONGEST_CURRENT = "longest_current"
        const val EXTRA_CALL_DURATION_SEC = "call_duration_sec"
        const val EXTRA_LEARNING_TASKS = "learning_tasks"
        const val EXTRA_TRANSCRIPT = "transcript"
        const val EXTRA_TRANSCRIPT_ROLES = "transcript_roles"
        const val EXTRA_OVERVIEW_JSON = "overview_json"
        const val EXTRA_ACTIVE_LOG_ID = "active_log_id"
        const val EXTRA_AUDIO_SESSION_ID = "audio_session_id"
        const val EXTRA_SHOW_LONGEST = "show_longest"
        const val EXTRA_SHOW_FLAME = "show_flame"
        const val EXTRA_SHOW_SUMMARY = "show_summary"
    }

    /**
     * Lazy, so the Intent is first read during init; a missing extra means the page is not shown.
     */
    private val showLongest by lazy { intent.getBooleanExtra(EXTRA_SHOW_LONGEST, false) }

    private val showFlame by lazy { intent.getBooleanExtra(EXTRA_SHOW_FLAME, false) }
    /**
     * Defaults to 0 when absent. It goes to SummaryLoader and to every session.start call.
     */
    private val activeLogId by lazy { intent.getIntExtra(EXTRA_ACTIVE_LOG_ID, 0) }

    /**
     * Replaced in setupSummaryPage. The retry lambda reads this field when it runs, so it always
     * uses the latest overview.
     */
    private var recordOverview = RecordOverview()
    private var recordSession: RecordSummarySession? = null
    /**
     * Null until setupSummaryPage runs. The inset callback, onStop and onDestroy all reach it
     * through safe calls.
     */
    var recordController: RecordReportPanel? = null
    /**
     * Main-looper handler for the delayed flame buttons; onDestroy clears it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** 页序: 0=LongestCall, 1=StreakFlame, 2=Summary */
    private var currentPage = 0

    override fun getEnumCommand(): Class<out ICommand> = CallSummaryEnum::class.java

    override fun getLayoutId(): Int = R.layout.activity_call_summary

    override fun init(savedInstanceState: Bundle?) {

        _binding.viewModel = _viewModel

        // statusBar
        ScreenUtils.setImmersiveStatusBar(this)


        // setupPages runs before the inset listener is attached, so recordController already
        // exists when inset handling applies panel padding. showFirstPage runs last, so the
        // animations start on views that are already built.
        setupPages()
        setupClickListeners()
        applyBottomButtonInsets()
        showFirstPage()
    }

    /**
     * 底部按钮边距随系统栏调整。
     * 规则：
     * - 系统栏底部 inset 不小于 30dp：使用 24dp
     * - 否则：使用 40dp
     */
    private fun applyBottomButtonInsets() {
        // 30dp in pixels; on a density of 3 this is 90px.
        val threshold = (resources.displayMetrics.density * 30f).toInt()

        ViewCompat.setOnApplyWindowInsetsListener(_binding.root, InsetsListener(this, threshold, 1))
    }

    /** Places the floating buttons above the system bar; threshold is 30dp in px. */
    internal fun onBottomInsetsChanged(threshold: Int, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        run {
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // With density 3, a 126px bar inset is at least 90, so dp_24 is used; a 48px gesture
            // bar is below 90, so dp_40 is used.
            val target = resources.getDimensionPixelSize(
                if (systemBars.bottom >= threshold) R.dimen.dp_24 else R.dimen.dp_40
            )
            val targetViews = listOf(
                _binding.btnContinueLongest,
                _binding.btnContinueFlame,
                _binding.btnContinueSummary
            )
            targetViews.forEach { view ->
                val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return@forEach
                // Layout params are reassigned only when the margin changes, so repeated inset
                // passes with the same value do not request a new layout.
                if (lp.bottomMargin != target) {
                    lp.bottomMargin = target
                    view.layoutParams = lp
                }
            }
            // 聊天页底部间距跟随底部浮动按钮高度，放在动态边距调整之后。
            val summaryBtn = _binding.btnContinueSummary
            // Runs at once if the button is already laid out, otherwise after its next layout. The
            // padding is the button height plus the new margin, e.g. 144px + 72px = 216px.
            summaryBtn.doOnLayout {
                recordController?.applyBottomPadding(it.height + target)
            }
            // Passes the insets on to the root view's default handling and returns what that gives
            // back.
            return ViewCompat.onApplyWindowInsets(v, insets)
        }
    }

    @SuppressLint("DefaultLocale")
    private fun setupPages() {
        // Page 1: 最长通话时长滚动动画
        if (showLongest) {
            // Both values are seconds; a missing extra gives 0, shown as "0:00".
            val lastDurationSec = intent.getIntExtra(EXTRA_LONGEST_LAST, 0)
            val currentDurationSec = intent.getIntExtra(EXTRA_LONGEST_CURRENT, 0)
            val rolling = _binding.rollingTimeView
            // Whole minutes, then zero-padded seconds: 125 gives "2:05" and 3725 gives "62:05".
            // Minutes are not capped at 59.
            rolling.currentText = String.format(
                "%d:%02d",
                lastDurationSec / 60, lastDurationSec % 60
            )
            rolling.targetText = String.format(
                "%d:%02d",
                currentDurationSec / 60, currentDurationSec % 60
            )

            // Left-pads with spaces to equal length, e.g. "9:59" becomes " 9:59" to match "10:00",
            // so both strings line up column by column.
            val maxLength = maxOf(rolling.currentText.length, rolling.targetText.length)
            rolling.currentText = rolling.currentText.padStart(maxLength)
            rolling.targetText = rolling.targetText.padStart(maxLength)

            // Clears earlier columns so that building again does not duplicate them.
            rolling.removeAllViews()
            rolling.digitSlots.clear()

            val clipHeightPx = (rolling.clipHeightDp * rolling.displayDensity).toInt()
            val digitSpacingPx = (rolling.digitSpacingDp * rolling.displayDensity).toInt()

            // i tracks the column index by hand and is incremented on both paths, so it always
            // equals the loop index.
            var i = 0
            for ((_, c) in rolling.currentText.withIndex()) {
                val currentChar = rolling.currentText[i]
                val targetChar = rolling.targetText[i]

                // Skip columns where both are spaces (padded)
                if (currentChar == ' ' && targetChar == ' ') {
                    i++
                    continue
                }

                // Add spacing between visible columns
                if (rolling.childCount > 0) {
                    val spacer = View(rolling.context).apply {
                        layoutParams = LinearLayout.LayoutParams(digitSpacingPx, 1)
                    }
                    rolling.addView(spacer)
                }

                // Checking only currentChar is enough. Seconds always have two digits, so after
                // padding the colon sits third from the end in both strings.
                if (currentChar == ':') {
                    val sep = rolling.createDigitView(':')
                    rolling.addView(sep, LinearLayout.LayoutParams(-2, -2))  // WRAP_CONTENT both
                    // The same view is used as both current and target, so the colon column has
                    // nothing distinct to roll to.
                    rolling.digitSlots.add(DigitColumn(sep, sep))
                } else {
                    // Digit: FrameLayout clips the rolling views to one row
                    val digitContainer = FrameLayout(rolling.context).apply {
                        clipChildren = true
                        clipToPadding = true
                        // The container is fixed at one clip height, so only a single row of the
                        // column is visible.
                        layoutParams = LinearLayout.LayoutParams(-2, clipHeightPx)
                    }

                    val tvCurrent = rolling.createDigitView(currentChar)
                    val tvTarget = rolling.createDigitView(targetChar)
                    // Target starts above the clip window, hidden
                    tvTarget.translationY = -clipHeightPx.toFloat()
                    tvTarget.alpha = 0f

                    // Both views centered in the clipping container
                    val digitParams = FrameLayout.LayoutParams(-2, -2, Gravity.CENTER)
                    digitContainer.addView(tvCurrent, digitParams)
                    digitContainer.addView(tvTarget, digitParams)

                    rolling.addView(digitContainer)
                    rolling.digitSlots.add(DigitColumn(tvCurrent, tvTarget))
                }
                i++
            }
        }

        // Page 2: 连续打卡火焰动画
        if (showFlame) {
            // Defaults to 1 day when the extra is missing.
            val streakDays = intent.getIntExtra(EXTRA_STREAK_DAYS, 1)
            _binding.txtStreakDayCount.text = getString(R.string.day_streak_count, streakDays)
        }

        // Page 3: 通话概览
        setupSummaryPage()
    }

    private fun setupSummaryPage() {
        // A null parse result falls back to the overview built from legacy extras.
        val overview = RecordContracts.parseOverview(intent.getStringExtra(EXTRA_OVERVIEW_JSON))
            ?: buildLegacyOverview()
        recordOverview = overview

        // A loader is built only when the stored target language supports pronunciation. A blank
        // audio session id becomes null.
        val loader = currentTargetLang().takeIf(PronunciationRule::supportsPronunciation)?.let {
            SummaryLoader(activeLogId, intent.getStringExtra(EXTRA_AUDIO_SESSION_ID)?.takeIf(String::isNotBlank))
        }
        val summaryView = findViewById<View>(R.id.recordTabs)
        // The retry callback restarts the session with the current overview and true. A word tap
        // opens the detail sheet.
        val controller = RecordReportPanel(
            summaryView,
            lifecycleScope,
            { recordSession?.start(recordOverview, activeLogId, true) },
            { item -> showWordSheet(item) },
            null,
            loader,
        ).also { recordController = it }
        controller.bindOverview(overview)
        // 底部浮动按钮高度已知后设置聊天页底部间距；
        // 若布局尚未完成，延迟到 layout 后再应用。
        val summaryBtn = _binding.btnContinueSummary
        // This first padding reads the button's margin from the layout. Later inset passes use the
        // computed target instead.
        summaryBtn.doOnLayout { view ->
            val margin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            controller.applyBottomPadding(view.height + margin)
        }
        // The session is stored before the collectors launch, so the retry callback can reach it.
        val session = RecordSummarySession()
        recordSession = session
        // The panel shows the session's vocabulary state and its feedback as they arrive.
        lifecycleScope.launch(block = SummaryButtonsCollector(session, controller, 0))
        lifecycleScope.launch(block = SummaryButtonsCollector(session, controller, 1))
        // The first start passes false, whereas the retry callback passes true.
        session.start(overview, activeLogId, false)
    }

    private fun buildLegacyOverview(): RecordOverview {
        // Each missing extra has a default: false, empty, 0, or -1 for tasks, where -1 means the
        // count was not provided.
        val completed = intent.getBooleanExtra(EXTRA_TOPIC_COMPLETED, false)
        val topicName = intent.getStringExtra(EXTRA_TOPIC_NAME).orEmpty()
        val wordCount = intent.getIntExtra(EXTRA_WORD_COUNT, 0)
        val durationSec = intent.getIntExtra(EXTRA_CALL_DURATION_SEC, 0)
        val learningTasks = intent.getIntExtra(EXTRA_LEARNING_TASKS, -1)
        val summaries = intent.getStringArrayExtra(EXTRA_TRANSCRIPT).orEmpty()
        val roles = intent.getStringArrayExtra(EXTRA_TRANSCRIPT_ROLES).orEmpty()
        var index = 0
        // round uses half-to-even. For 100 words: sentences = round(6.67) = 7 and words = round(5
        // - 3) = 2. For 40 words: round(-1) is clamped to 0 words. The topic is kept only when the
        // topic was completed and its name is not blank.
        return RecordOverview(
            topic = topicName.takeIf { completed && it.isNotBlank() },
            learnedSentences = round(wordCount / 15f).toInt().coerceAtLeast(0),
            learnedWords = round(wordCount / 20f - 3f).toInt().coerceAtLeast(0),
            thirdStat = if (learningTasks >= 0) RecordThirdStat(
                "tasks",
                learningTasks
            ) else RecordThirdStat("duration", durationSec),
            subtitles = summaries.map { text ->
                val role = roles.getOrNull(index)
                // Roles pair with transcript lines by index. "user" maps to local, while any other
                // role, or a missing one, maps to remote.
                index++
                RecordSubtitle(if (role == "user") "local" else "remote", text)
            },
        )
    }

    /**
     * Reads stored settings synchronously on the calling thread. Any exception, a null setting or
     * a null language yields an empty string.
     */
    private fun currentTargetLang(): String = runCatching {
        GsonUtil.fromString(DbStore.getStringBlocking("user_answers"), Setting::class.java)?.targetLang
    }.getOrNull().orEmpty()

    private fun showWordSheet(item: RecordVocabItem) {
        // A blank language falls back to "en" for the word sheet.
        val lang = currentTargetLang().ifBlank { "en" }
        WordDetailSheetFactory.newInstance(item.word, item.translation, lang)
            .show(supportFragmentManager, "CallWordDetailSheet")
    }

    /**
     * Shows the first enabled page; the summary page is the fallback and is always available.
     */
    private fun showFirstPage() {
        if (showLongest) {
            showPage(0)
        } else if (showFlame) {
            showPage(1)
        } else {
            showPage(2)
        }
    }

    /**
     * Exactly one page is visible. Its animation restarts every time the page is shown.
     */
    private fun showPage(pageIndex: Int) {
        currentPage = pageIndex
        _binding.pageLongestCall.visibility = if (pageIndex == 0) View.VISIBLE else View.GONE
        _binding.pageStreakFlame.visibility = if (pageIndex == 1) View.VISIBLE else View.GONE
        _binding.pageSummary.visibility = if (pageIndex == 2) View.VISIBLE else View.GONE

        if (pageIndex == 0) {
            startLongestRollAnimation()
        }
        if (pageIndex == 1) {
            startFlameAnimation()
        }
    }

    private fun startLongestRollAnimation() {
        _binding.rollingTimeView.startRoll()
    }

    private fun startFlameAnimation() {
        val lottieView = _binding.lottieFlame
        _binding.btnCloseFlame.alpha = 0f
        _binding.btnContinueFlame.visibility = View.GONE
        // Plays only up to 93% of the clip and loops that range without end.
        lottieView.setMinAndMaxProgress(0f, 0.93f)
        lottieView.repeatCount = ValueAnimator.INFINITE
        lottieView.playAnimation()

        // The buttons fade in after 1500ms. The isFinishing and isDestroyed check skips the fade
        // if the activity is closing.
        handler.postDelayed({
            if (!isFinishing && !isDestroyed) {
                _binding.btnCloseFlame.animate().alpha(1f).setDuration(300).start()
                _binding.btnContinueFlame.visibility = View.VISIBLE
                _binding.btnContinueFlame.alpha = 0f
                _binding.btnContinueFlame.animate().alpha(1f).setDuration(300).start()
            }
        }, 1500)
    }

    /**
     * On the first two pages, close and continue both advance. On the summary page, both finish
     * the activity.
     */
    private fun setupClickListeners() {
        _binding.btnCloseLongest.setOnClickListener { goNext() }
        _binding.btnContinueLongest.setOnClickListener { goNext() }
        _binding.btnCloseFlame.setOnClickListener { goNext() }
        _binding.btnContinueFlame.setOnClickListener { goNext() }
        _binding.btnCloseSummary.setOnClickListener { finish() }
        _binding.btnContinueSummary.setOnClickListener { finish() }
    }

    private fun goNext() {
        when (currentPage) {
            0 -> {
                // Skips the flame page when it is disabled.
                if (showFlame) showPage(1) else showPage(2)
            }

            1 -> showPage(2)
            2 -> finish()
        }
    }

    override fun onDestroy() {
        // A null token removes every pending callback, including the delayed flame-button fade.
        handler.removeCallbacksAndMessages(null)
        recordController?.let { controller ->
            controller.pronunciationPanel?.let { loader ->
                loader.cacheStore.reset()
                loader.loadJob?.cancel()
            }
            TtsApiPlayer.stop()
        }
        TtsApiPlayer.stop()
        super.onDestroy()
    }

    override fun onStop() {
        // Stops panel playback whenever the activity leaves the foreground, not only on destroy.
        recordController?.stopPlayback()
        super.onStop()
    }

}
