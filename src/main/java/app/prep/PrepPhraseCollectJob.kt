/*
 * Runs one endless collection chosen by kind: 0 collects cards, 1 isDone, 2 shadowingOpened, and
 * any other value the toast flow. Each collector gets the same kind, so the flow and its handling
 * stay paired.
 */
package app.prep

import com.lorrizo.voca.module.prep.PrepPhraseActivity

class PrepPhraseCollectJob(
    private val kind: Int,
    private val activity: PrepPhraseActivity,
) {
    suspend fun run() {
        when (kind) {
            0 -> activity.viewModel.cards.collect(PrepPhraseCollector(0, activity))
            1 -> activity.viewModel.isDone.collect(PrepPhraseCollector(1, activity))
            2 -> activity.viewModel.shadowingOpened.collect(PrepPhraseCollector(2, activity))
            else -> activity.viewModel.toast.collect(PrepPhraseCollector(3, activity))
        }
    }
}
