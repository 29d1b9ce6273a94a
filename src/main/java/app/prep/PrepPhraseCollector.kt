/*
 * Handles values from the PrepPhraseActivity view model flows, picked by the kind given by
 * PrepPhraseCollectJob. Kinds 0 to 2 redraw the activity, and any other kind shows the emitted
 * value as a toast resource id.
 */
package app.prep

import com.android.appfw.CenterToast
import com.lorrizo.voca.module.prep.PrepPhraseActivity
import kotlinx.coroutines.flow.FlowCollector

class PrepPhraseCollector(
    private val kind: Int,
    private val activity: PrepPhraseActivity,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> activity.render()
            1 -> { value as Boolean; activity.render() }
            2 -> { value as Boolean; activity.render() }
            else -> CenterToast.show(activity, value as Int)
        }
    }
}
