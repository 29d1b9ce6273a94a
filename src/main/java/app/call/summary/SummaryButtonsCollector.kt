package app.call.summary

import recorddetail.RecordReportPanel
import recorddetail.RecordSummarySession
import kotlinx.coroutines.CoroutineScope

class SummaryButtonsCollector(
    private val viewModel: RecordSummarySession,
    private val handler: RecordReportPanel,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Kind 0 collects summaryState and any other kind collects feedbackState, tagging the event
     * collector 0 or 1 to match.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            viewModel.summaryState.collect(CallSummaryEventCollector(handler, 0))
        } else {
            viewModel.feedbackState.collect(CallSummaryEventCollector(handler, 1))
        }
    }
}
