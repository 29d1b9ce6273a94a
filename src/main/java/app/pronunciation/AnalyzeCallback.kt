package app.pronunciation

import app.call.CallPronunciationPanel

/** Whether the analysis request [requestId] is still the panel's current one (CallPronunciationService.analyze's stillOpen). */
class AnalyzeCallback(
    private val requestId: Int,
    private val panel: CallPronunciationPanel,
) : () -> Boolean {
    override fun invoke(): Boolean = requestId == panel.generation
}
