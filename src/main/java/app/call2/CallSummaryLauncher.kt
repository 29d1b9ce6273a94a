/*
 * Ends a call by reporting completion, then opening the summary screen and closing the call
 * activity, even when reporting fails or throws. The finally block collects streak, topic,
 * transcript and timing values from the view model into the summary intent. The loading dialog
 * stays up for at least one second before the summary starts.
 */
package app.call2

import android.content.Intent
import android.os.SystemClock
import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.pronunciation.PronunciationAudioStore
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.call.summary.CallSummaryActivity
import kotlin.math.round
import kotlinx.coroutines.delay

internal class CallSummaryLauncher(private val activity: CallActivity) {

    suspend fun launch() {
        CallLoadingDialogFragment.showLoading(activity.supportFragmentManager)
        val startedAtMs = SystemClock.elapsedRealtime()
        try {
            val reported = activity._viewModel.reportCallCompletion()
            if (!reported) {
                CenterToast.show(activity, R.string.network_error)
            }
        } finally {
            // The summary is opened even when reporting the call fails.
            val chatTimeUpdateData = activity._viewModel.chatTimeUpdateData
            // A null time update counts as no longest-call badge.
            val showLongest = chatTimeUpdateData?.isFire == true
            // The flame needs at least 60 seconds of call plus a restored streak, so a 59-second
            // call never shows it.
            val showFlame = activity._viewModel.getCallDurationSec() >= 60 && activity._viewModel.getStreakRestored()
            val summaryIntent = Intent(activity, CallSummaryActivity::class.java).apply {
                putExtra("show_longest", showLongest)
                putExtra("show_flame", showFlame)
                putExtra("show_summary", true)
                // Longest values are sent only with the badge, and fall back to 0 when missing.
                if (showLongest) {
                    putExtra(
                        "longest_last",
                        chatTimeUpdateData?.historyTimeLen ?: 0,
                    )
                    putExtra(
                        "longest_current",
                        chatTimeUpdateData?.nowTimeLen ?: 0,
                    )
                }
                if (showFlame) {
                    // Streak days are floored at 1 so a shown flame never reports zero days.
                    putExtra("streak_days", activity._viewModel.getStreakDays().coerceAtLeast(1))
                }
                putExtra("topic_completed", activity._viewModel.isTaskCompleted())
                putExtra("topic_name", activity._viewModel.getTopicTitle())
                val wordCount = activity._viewModel.getTotalWordCount()
                // The logged sentence figure is round(words/20 − 3) floored at 0: 100 words gives
                // 2, and 40 words gives 0.
                Logger.i("launchSummary", "wordCount=$wordCount msgCount=${activity._viewModel.getTranscriptTexts().size} durationSec=${activity._viewModel.getCallDurationSec()} sentences=${round(wordCount / 20f - 3f).toInt().coerceAtLeast(0)}")
                putExtra("word_count", wordCount)
                putExtra("call_duration_sec", activity._viewModel.getCallDurationSec())
                putExtra("transcript", activity._viewModel.getTranscriptTexts())
                putExtra("transcript_roles", activity._viewModel.getTranscriptRoles())
                putExtra("overview_json", activity._viewModel.getRecordOverviewJson())
                putExtra("active_log_id", chatTimeUpdateData?.activeLogId ?: 0)
                putExtra("audio_session_id", PronunciationAudioStore.activeSessionId)
            }
            // Keep the loading state visible for at least one second.
            val elapsed = SystemClock.elapsedRealtime() - startedAtMs
            // If reporting took 300 ms, waitMs is 700; after 1500 ms it clamps to 0 and no delay
            // runs.
            val waitMs = (1_000L - elapsed).coerceAtLeast(0L)
            if (waitMs > 0L) {
                delay(waitMs)
            }
            activity.startActivity(summaryIntent)
            // Finishing leaves the summary open without the call screen beneath it.
            activity.finish()
        }
    }
}
