/*
 * Displays one call record built from intent extras: overview, vocabulary, feedback, summary
 * status and language. init parses the overview, finishing when it fails, picks an optional
 * pronunciation SummaryLoader and builds a RecordReportPanel. It then either renders the stored
 * vocabulary and feedback, or shows a pending state and attaches to or starts a
 * RecordSummarySession that is served by two RecordDetailLoadCoroutine jobs indexed 0 and 1. The
 * panel calls back into retrySummary and showWordSheet; onStop stops playback and onDestroy
 * releases pronunciation and TTS resources.
 */
package com.lorrizo.voca.module.record

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.android.appfw.CenterToast
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityRecordDetailBinding
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.pronunciation.PronunciationRule
import com.lorrizo.voca.model.vo.RecordContracts
import com.lorrizo.voca.model.vo.RecordOverview
import com.lorrizo.voca.model.vo.RecordVocabItem
import app.call2.WordDetailSheetFactory
import kotlinx.coroutines.launch
import recorddetail.EmptyVocabState
import recorddetail.FeedbackDisplay
import recorddetail.LoadingState
import recorddetail.NoHighlights
import recorddetail.NoVocabState
import recorddetail.ReadyState
import recorddetail.RecordDetailLoadCoroutine
import recorddetail.RecordReportPanel
import recorddetail.RecordSummarySession
import recorddetail.SummaryLoader
import recorddetail.SummaryPending
import recorddetail.VocabState
import recorddetail.VocabularyReadyState

/**
 * 功能点：历史记录详情页，展示通话概览、生词本与反馈摘要。
 */
class RecordDetailActivity :
    SimpleBaseActivity<ActivityRecordDetailBinding, RecordDetailVM>() {

    /**
     * Calling the factory's create directly builds a new instance on each call rather than one
     * held in the activity's ViewModelStore.
     */
    override fun buildVM(): RecordDetailVM =
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(RecordDetailVM::class.java)

    /**
     * Assigned only after the overview parses; onStop and onDestroy check isInitialized because
     * init can finish before this point.
     */
    lateinit var controller: RecordReportPanel
    private var overview: RecordOverview = RecordOverview()
    /**
     * 0 means no active log: the activeLoaders and activeSessions lookups only run when the id is
     * above 0.
     */
    private var activeLogId: Int = 0
    /**
     * Shared by awaitRunningSummary and retrySummary; once set, retries reuse it instead of
     * launching new load coroutines.
     */
    private var session: RecordSummarySession? = null
    /**
     * Empty when the extra is missing; readers fall back to currentTargetLang.
     */
    private var recordLang: String = ""

    override fun getLayoutResId(): Int = R.layout.activity_record_detail
    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        ScreenUtils.setImmersiveStatusBar(this)

        binding.btnBack.setOnClickListener { finish() }

        // A missing or unparsable overview shows a toast and finishes, and the return skips the
        // rest of init.
        overview = RecordContracts.parseOverview(intent.getStringExtra(EXTRA_OVERVIEW))
            ?: run {
                CenterToast.show(this, R.string.record_detail_not_supported)
                finish()
                return
            }
        activeLogId = intent.getIntExtra(EXTRA_ACTIVE_LOG_ID, 0)

        recordLang = intent.getStringExtra(EXTRA_LANG).orEmpty()

        // The record's own language decides pronunciation support; a blank one falls back to the
        // stored target language.
        val supportPron =
            PronunciationRule.supportsPronunciation(
                recordLang.ifBlank { currentTargetLang() }
            )
        // Reuses the loader registered for the active log; otherwise a new one is made, so
        // activeLogId 0 always yields SummaryLoader(0, null). Unsupported languages pass null.
        val loader =
            if (supportPron) {
                (if (activeLogId > 0) SummaryLoader.activeLoaders[activeLogId] else null)
                    ?: SummaryLoader(activeLogId, null)
            } else {
                null
            }

        controller =
            RecordReportPanel(
                root = findViewById(R.id.recordTabs)!!,
                scope = lifecycleScope,
                listener = ::retrySummary,
                feedbackListener = ::showWordSheet,
                lang = recordLang.takeIf { it.isNotBlank() },
                loader = loader,
            ).also {
                it.bindOverview(overview)
            }

        val allVocabulary = intent.getStringExtra(EXTRA_VOCABULARY)
        val allFeedback = intent.getStringExtra(EXTRA_FEEDBACK)
        val statusName = intent.getStringExtra(EXTRA_SUMMARY_STATUS).orEmpty()
        // An empty or missing status sends the page to the pending path: vocabulary shows loading,
        // and feedback shows SummaryPending with tips built from the overview alone. The return
        // skips the stored-feedback render below.
        if (statusName.isEmpty()) {
            controller.showVocabState(LoadingState)
            val fallback = RecordContracts.buildFeedbackModel(null, overview)
            controller.showDisplay(FeedbackDisplay(SummaryPending, fallback.tips))
            awaitRunningSummary()
            return
        } else {
            controller.showVocabState(parseVocabState(allVocabulary))
        }

        controller.showDisplay(
            buildFeedbackDisplay(allFeedback, overview),
        )
    }

    /**
     * Gives three outcomes. Null or empty input yields NoHighlights with overview-based tips.
     * Unparsable input yields an empty ReadyState with those same tips. Parsed input yields its
     * non-blank highlights with the model's own tips, so highlights ["a", " ", ""] become
     * ReadyState(["a"]).
     */
    private fun buildFeedbackDisplay(
        raw: String?,
        ov: RecordOverview,
    ): FeedbackDisplay {
        val fallback = RecordContracts.buildFeedbackModel(null, ov)
        if (raw.isNullOrEmpty()) {
            return FeedbackDisplay(NoHighlights, fallback.tips)
        }
        val model = RecordContracts.parseFeedback(raw)
            ?: return FeedbackDisplay(ReadyState(emptyList()), fallback.tips)
        val highlightStates = model.highlights.mapNotNull { h -> h.takeIf { it.isNotBlank() } }
        return FeedbackDisplay(ReadyState(highlightStates), model.tips)
    }

    /**
     * Attaches to a session already running for this log id; with none, or with id 0, it starts
     * one through retrySummary.
     */
    private fun awaitRunningSummary() {
        val runningSession =
            if (activeLogId > 0) RecordSummarySession.activeSessions[activeLogId] else null
        if (runningSession == null) {
            retrySummary()
            return
        }
        session = runningSession
        // Both coroutines take the same session and this activity, differing only in index 0 or 1.
        lifecycleScope.launch { RecordDetailLoadCoroutine(0, runningSession, this@RecordDetailActivity).run() }
        lifecycleScope.launch { RecordDetailLoadCoroutine(1, runningSession, this@RecordDetailActivity).run() }
    }

    /**
     * No JSON gives NoVocabState, while a parse failure or zero items gives EmptyVocabState.
     */
    private fun parseVocabState(json: String?): VocabState {
        if (json.isNullOrEmpty()) return NoVocabState
        val model = RecordContracts.parseVocabulary(json)
        return if (model == null || model.items.isEmpty()) EmptyVocabState else VocabularyReadyState(model)
    }

    /**
     * Creates a session only when none exists, launching its two load coroutines before start is
     * called. Every call then forces a refresh.
     */
    private fun retrySummary() {
        val currentSession = session ?: RecordSummarySession().also { s ->
            session = s
            lifecycleScope.launch { RecordDetailLoadCoroutine(0, s, this@RecordDetailActivity).run() }
            lifecycleScope.launch { RecordDetailLoadCoroutine(1, s, this@RecordDetailActivity).run() }
        }
        currentSession.start(overview, activeLogId, forceRefresh = true)
    }

    /**
     * Language falls back from the record to the stored target language to "en"; with both blank,
     * the sheet gets "en".
     */
    private fun showWordSheet(item: RecordVocabItem) {
        val lang =
            recordLang
                .ifBlank { currentTargetLang() }
                .ifBlank { "en" }
        WordDetailSheetFactory.newInstance(item.word, item.translation, lang).show(
            supportFragmentManager,
            "CallWordDetailSheet",
        )
    }

    /**
     * Any exception while reading or parsing the "user_answers" entry, or a null targetLang,
     * yields an empty string.
     */
    private fun currentTargetLang(): String =
        runCatching {
            GsonUtil.fromString(DbStore.getStringBlocking("user_answers"), Setting::class.java)?.targetLang
        }.getOrNull() ?: ""

    override fun onDestroy() {
        // init may have finished before the controller was assigned.
        if (::controller.isInitialized) {
            // 释放发音面板的录制资源并取消其任务
            controller.pronunciationPanel?.let { panel ->
                panel.cacheStore.stop()
                panel.loadJob?.cancel()
            }
            TtsApiPlayer.stop()
        }
        TtsApiPlayer.stop()
        super.onDestroy()
    }

    override fun onStop() {
        if (::controller.isInitialized) {
            // Stops playback whenever the page leaves the foreground, but only once the controller
            // exists.
            controller.stopPlayback()
        }
        super.onStop()
    }

    companion object {
        /**
         * These keys are private, so the launching intent must use the same string values.
         */
        private const val EXTRA_OVERVIEW = "overview"
        private const val EXTRA_ACTIVE_LOG_ID = "active_log_id"
        private const val EXTRA_VOCABULARY = "vocabulary"
        private const val EXTRA_FEEDBACK = "feedback"
        private const val EXTRA_SUMMARY_STATUS = "summary_status"
        private const val EXTRA_LANG = "lang"
    }
}
