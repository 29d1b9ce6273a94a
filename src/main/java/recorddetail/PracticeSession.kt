package recorddetail

import com.lorrizo.voca.module.record.RecordDetailActivity
import kotlinx.coroutines.flow.FlowCollector

/** Hands a summary session's states to the record detail's panel: modes 0 and 2 vocabulary, others feedback. */
class PracticeSession(
    private val recordActivity: RecordDetailActivity,
    private val recordMode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (recordMode == 0 || recordMode == 2) {
            recordActivity.controller.showVocabState(value as VocabState)
        } else {
            recordActivity.controller.showDisplay(value as FeedbackDisplay)
        }
    }
}
