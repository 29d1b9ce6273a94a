/*
 * Runs one speaking round: recorder chunks stream to a realtime ASR client, and each transcription
 * is aligned against the target words so matched positions build up. The round ends when every
 * target is matched, when the recorder fails, or by a delayed task on the main handler. Unless
 * everything matched, the saved recording is recognised again off the main thread before the pass
 * result goes to the callback. The finished flag makes stop and finish tear down only once, and
 * events that arrive later are ignored.
 */
package app.prep

import android.os.Handler
import android.os.Looper
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.asr.PcmRecorder
import com.lorrizo.voca.model.asr.RealtimeAsrClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import text.phrase.FuzzyMatcher
import text.phrase.PhraseNormalizer
import text.phrase.PhraseToken
import text.phrase.TokenUtils
import java.io.File

class PrepRecordingSession(
    val asrClient: RealtimeAsrClient,
    private val matcher: FuzzyMatcher,
    private val normalizer: PhraseNormalizer,
    private val targetWords: List<PhraseToken>,
    prepRecordFile: File,
    val language: String,
    private val scope: CoroutineScope,
    private val callback: RecordingCallbackState,
) {
    /**
     * Every delayed task goes through this handler, so clearing it with a null token in stop and
     * finish drops every pending task.
     */
    val handler = Handler(Looper.getMainLooper())
    val recorder = PcmRecorder()
    private var roundCount = 0
    private var ended = false
    var finished = false
        private set
    /** Set once non-blank text was recognised: from then on, silence ends the round. */
    var stopping = false
    var started = false
    /**
     * Only grows during a round; both live and offline results add to it.
     */
    private val matchedIds = mutableSetOf<Int>()
    /**
     * Words whose normalized form is empty can never match in match(), so they are left out of the
     * pass and all-matched checks.
     */
    private val targetIds: Set<Int> = targetWords.filter { it.normalized.isNotEmpty() }.map { it.id }.toSet()
    val timeoutTask = SessionRunnable(this, 0)
    val retryTask = SessionRunnable(this, 1)

    /** ASR events, handed to the main thread. */
    val wsListener = PrepRecordingCallback(this, 0)
    /** Recorder chunks, streamed to the ASR socket. */
    val onDetected = PrepRecordingCallback(this, 1)
    /** Recorder levels. */
    val onSilenceStop = PrepRecordingCallback(this, 2)
    /** The recorder failed: the round ends with what was heard. */
    val onVoiceLost: () -> Unit = { handler.post { finish(FinishReason.RECORDER_FAILED) } }

    // Passed once at least 80% of the target words have been matched
    private val isPassed: Boolean
        get() {
            // With 5 targets, 4 matched gives 400 >= 400 and passes, while 3 matched gives 300 <
            // 400 and fails; no targets always passes.
            val matched = matchedIds.count { it in targetIds }
            val size = targetIds.size
            return size <= 0 || matched * 100 >= size * 80
        }

    private suspend fun recognize(file: File): String? {
        // A null result skips matching; requireFlush is false so this late pass cannot end the
        // round again.
        val text = withContext(Dispatchers.IO) { OfflineRematchLambda(file, this@PrepRecordingSession)() } ?: return null
        match(text, requireFlush = false)
        return text
    }

    fun match(text: String, requireFlush: Boolean) {
        if (text.isBlank()) return
        // The hypothesis is every phrase, normalized and split into words, joined in order.
        val phrases = normalizer.split(text)
        val hypWords = mutableListOf<String>()
        for (phrase in phrases) {
            hypWords += TokenUtils.splitWords(normalizer.normalize(phrase))
        }
        val m = targetWords.size
        val n = hypWords.size
        val learned = if (m == 0 || n == 0) {
            emptySet()
        } else {
            // Longest common subsequence between the reversed target words and the recognized words
            val targets = targetWords.map { it.normalized }.asReversed()
            val hyps = hypWords.asReversed()
            // dp[i][j] is the longest aligned run between the first i reversed targets and the
            // first j reversed hypothesis words.
            val dp = Array(m + 1) { IntArray(n + 1) }
            for (i in 1..m) {
                val ti = targets[i - 1]
                for (j in 1..n) {
                    dp[i][j] = if (ti.isNotEmpty() && matcher.isSimilar(ti, hyps[j - 1])) {
                        dp[i - 1][j - 1] + 1
                    } else {
                        maxOf(dp[i - 1][j], dp[i][j - 1])
                    }
                }
            }
            val out = mutableSetOf<Int>()
            var i = m
            var j = n
            // Backtracking takes a diagonal step only when the words are similar and that step
            // accounts for dp[i][j]; otherwise it moves to the larger neighbour, dropping a target
            // on ties.
            while (i > 0 && j > 0) {
                val target = targets[i - 1]
                if (target.isNotEmpty() && matcher.isSimilar(target, hyps[j - 1]) && dp[i][j] == dp[i - 1][j - 1] + 1) {
                    // Converts the reversed index back to the position in targetWords: with m = 3,
                    // i = 1 is position 2.
                    out += m - i
                    i -= 1
                    j -= 1
                } else if (dp[i - 1][j] >= dp[i][j - 1]) {
                    i -= 1
                } else {
                    j -= 1
                }
            }
            out
        }
        // The callback fires only when new positions were added, and it gets a copy of the set.
        if (matchedIds.addAll(learned)) callback.onMatched(matchedIds.toSet())
        // Only live results can end the round early.
        if (requireFlush && matchedIds.containsAll(targetIds)) {
            finish(FinishReason.ALL_MATCHED)
        }
    }

    fun stop() {
        // Same teardown as finish, but the recording is deleted and nothing is reported.
        if (finished) return
        finished = true
        handler.removeCallbacksAndMessages(null)
        // The listener is cleared before stopping, so late socket events cannot reach this
        // session.
        asrClient.listener = null
        asrClient.sendStop()
        val file = recorder.stop()
        file?.delete()
    }

    fun finish(reason: FinishReason) {
        if (finished) return
        finished = true
        handler.removeCallbacksAndMessages(null)
        asrClient.listener = null
        asrClient.sendStop()
        val recordFile = recorder.stop()
        Logger.i("PrepRecordingSession", "round finished reason=$reason matched=${matchedIds.size}/${targetIds.size}")
        // A full match skips the offline pass and reports at once.
        if (reason == FinishReason.ALL_MATCHED) {
            complete(recordFile)
        } else {
            // The offline pass may add matches before isPassed is read.
            scope.launch {
                if (recordFile != null) recognize(recordFile)
                callback.onFinished(recordFile, isPassed)
            }
        }
    }

    fun complete(file: File?) {
        // Marks every target as matched, so the round always reports a pass.
        matchedIds.addAll(targetWords.map { it.id })
        val ids = matchedIds.toSet()
        callback.onMatched(ids)
        callback.onFinished(file, true)
    }

    /** Heard speech keeps the round open: the pending silence end is cancelled. */
    fun onMeter(amp: Double) {
        // A chunk at RMS 1200 cancels the pending task, while one at 800 leaves it.
        if (amp >= VOICE_RMS) handler.removeCallbacks(retryTask)
    }

    /**
     * A socket event: results are matched as they come; once text was heard, the round ends 4 s
     * after the last final result or the end of recognition. A dropped stream is only logged,
     * the file is recognised again at the end.
     */
    fun onAsrEvent(event: RealtimeAsrClient.Event) {
        if (finished) return
        when (event) {
            is RealtimeAsrClient.Event.Transcription -> {
                started = true
                if (event.text.isNotBlank()) stopping = true
                // A partial result cancels the countdown; a final one restarts it below.
                if (!event.isFinal) handler.removeCallbacks(retryTask)
                match(event.text, true)
                // match() may already have finished the round.
                if (event.isFinal && !finished && stopping) {
                    handler.removeCallbacks(retryTask)
                    // Removing first keeps a single pending task, so each final result restarts
                    // the 4 s count.
                    handler.postDelayed(retryTask, SILENCE_END_MS)
                }
            }
            is RealtimeAsrClient.Event.RecognitionEnded -> if (stopping) {
                handler.removeCallbacks(retryTask)
                handler.postDelayed(retryTask, SILENCE_END_MS)
            }
            is RealtimeAsrClient.Event.RecognitionStarted -> handler.removeCallbacks(retryTask)
            is RealtimeAsrClient.Event.Opened, is RealtimeAsrClient.Event.Reconnected -> asrClient.sendStart()
            is RealtimeAsrClient.Event.SegmentError, is RealtimeAsrClient.Event.Disconnected ->
                Logger.w("PrepRecordingSession", "asr stream failed mid-round, fall back to offline asr: $event")
        }
    }

    private companion object {
        const val SILENCE_END_MS = 4000L
        /** PCM16 RMS above which a chunk counts as speech. */
        const val VOICE_RMS = 1000.0
    }
}
