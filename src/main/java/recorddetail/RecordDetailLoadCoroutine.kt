/*
 * Collects one of the session's flows into a PracticeSession bound to the activity, chosen by
 * recordMode. Modes 0 and 2 collect summaryState, mode 1 collects feedbackState, and any other
 * value collects feedbackState as mode 3.
 */
package recorddetail

import com.lorrizo.voca.module.record.RecordDetailActivity

class RecordDetailLoadCoroutine(val recordMode: Int, val recordViewModel: RecordSummarySession, val recordActivity: RecordDetailActivity) {

    suspend fun run() {
        when (recordMode) {
            0 -> recordViewModel.summaryState.collect(PracticeSession(recordActivity = recordActivity, recordMode = 0))
            1 -> recordViewModel.feedbackState.collect(PracticeSession(recordActivity = recordActivity, recordMode = 1))
            2 -> recordViewModel.summaryState.collect(PracticeSession(recordActivity = recordActivity, recordMode = 2))
            else -> recordViewModel.feedbackState.collect(PracticeSession(recordActivity = recordActivity, recordMode = 3))
        }
    }
}
