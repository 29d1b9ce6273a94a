/*
 * Runs one summary pass per start call on the application scope. Each pass moves summaryState and
 * feedbackState from pending to a final value, then sends the results to the log edit API. While a
 * pass runs, the session is listed in activeSessions under its positive request id, so another
 * screen can follow the same flows. loadingState is true only while that upload is in flight.
 */
package recorddetail

import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ActiveLogEditRequest
import com.lorrizo.request.data.SummaryData
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.model.vo.RecordContracts
import com.lorrizo.voca.model.vo.RecordOverview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * 单条录音的总结提交会话 —— 纯状态机。
 *
 * AI 调用、日志编辑上传、状态流转都由本类驱动，对外暴露
 * [summaryState] / [feedbackState] / [loadingState] 三个流；本类
 * 不持有任何 View 引用。
 *
 * - 字符数 < 200 且非强制刷新 → 跳过 AI，词汇用空总结、评语用 null summary
 *   经 [RecordContracts.buildVocabularyModel] / [RecordContracts.buildFeedbackModel]
 *   拼装，最后仍会上传一次日志；
 * - AI 调用失败或返回 null → 词汇/亮点置为无结果，沿用开始时的 tip，上传 "failed" 状态；
 * - 其余 → 按真实总结拼装词汇与评语，上传日志。
 */
class RecordSummarySession {

    private val scope = VocaApp.instance.appScope

    /**
     * Set for the whole pass; a second start during it returns at once, even with forceRefresh,
     * and the finally block clears it whatever the outcome.
     */
    @Volatile
    private var running = false

    val summaryState = MutableStateFlow<VocabState>(LoadingState)
    val feedbackState = MutableStateFlow(
        FeedbackDisplay(highlights = SummaryPending, tips = emptyList())
    )
    val loadingState = MutableStateFlow(false)

    fun start(overview: RecordOverview, requestId: Int, forceRefresh: Boolean) {
        if (running) return
        running = true
        // Only positive ids are registered, and submitRecord skips the same ids, so a pass under
        // id 0 only updates the flows.
        if (requestId > 0) {
            activeSessions[requestId] = this
        }
        // Tips built without a summary are shown at once while the pass is pending, and they are
        // reused unchanged if the AI call fails.
        val tips = RecordContracts.buildFeedbackModel(null, overview).tips
        summaryState.value = LoadingState
        feedbackState.value = FeedbackDisplay(highlights = SummaryPending, tips = tips)
        scope.launch {
            try {
                // With 150 non-whitespace characters and no forceRefresh, the pass takes this
                // short path; with forceRefresh the AI is asked regardless of length.
                if (!forceRefresh && overview.nonWhitespaceChars < 200) {
                    val vocabModel = RecordContracts.buildVocabularyModel(overview, SummaryData())
                    val feedbackModel = RecordContracts.buildFeedbackModel(null, overview)
                    summaryState.value = EmptyVocabState
                    feedbackState.value = FeedbackDisplay(
                        highlights = ReadyState(emptyList()),
                        tips = feedbackModel.tips,
                    )
                    submitRecord(
                        requestId,
                        RecordContracts.toJson(vocabModel),
                        RecordContracts.toJson(feedbackModel),
                        RecordContracts.resolveStatus(null, feedbackModel),
                    )
                    return@launch
                }

                // A call that throws and a response whose result is not 0 both end as null and
                // take the failure path.
                val summary = runCatching {
                    withContext(Dispatchers.IO) {
                        AppGraph.api.volceSummary(RecordContracts.buildSummaryRequest(overview))
                            .takeIf { it.result == 0 }?.data
                    }
                }.getOrNull()

                if (summary == null) {
                    summaryState.value = NoVocabState
                    feedbackState.value = FeedbackDisplay(
                        highlights = NoHighlights,
                        tips = tips,
                    )
                    // The failure upload sends empty vocabulary and feedback strings with the
                    // status failed.
                    submitRecord(requestId, "", "", "failed")
                    return@launch
                }

                val vocabModel = RecordContracts.buildVocabularyModel(overview, summary)
                val feedbackModel = RecordContracts.buildFeedbackModel(summary, overview)
                // A summary that yields no vocabulary items shows the empty state rather than an
                // empty ready list.
                summaryState.value = if (vocabModel.items.isEmpty()) {
                    EmptyVocabState
                } else {
                    VocabularyReadyState(vocabModel)
                }
                feedbackState.value = FeedbackDisplay(
                    highlights = ReadyState(feedbackModel.highlights),
                    tips = feedbackModel.tips,
                )
                submitRecord(
                    requestId,
                    RecordContracts.toJson(vocabModel),
                    RecordContracts.toJson(feedbackModel),
                    RecordContracts.resolveStatus(summary, feedbackModel),
                )
            } finally {
                running = false
                // The entry is removed only if it still maps to this session, so a newer session
                // started under the same id stays listed.
                if (requestId > 0 && activeSessions[requestId] == this@RecordSummarySession) {
                    activeSessions.remove(requestId)
                }
            }
        }
    }

    private suspend fun submitRecord(
        requestId: Int,
        vocab: String,
        feedback: String,
        status: String,
    ) {
        // Ids of zero or below cause no upload and no change to loadingState.
        if (requestId <= 0) return
        loadingState.value = true
        try {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    AppGraph.api.activeLogEdit(
                        ActiveLogEditRequest(requestId, vocabulary = vocab, feedback = feedback, summaryStatus = status)
                    )
                }
            }
            // A failed upload is only logged; the flows keep their final values and nothing
            // retries.
            result.exceptionOrNull()?.let {
                Logger.e(TAG, "activeLogEdit failed: ${it.message}")
            }
        } finally {
            loadingState.value = false
        }
    }

    companion object {
        private const val TAG = "RecordSummarySession"

        /** Sessions still running, by active log id, so a reopened detail page follows them. */
        val activeSessions = ConcurrentHashMap<Int, RecordSummarySession>()
    }
}
