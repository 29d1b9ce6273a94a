/*
 * Reads the stored guide flag once and, whenever the activity is at least STARTED, feeds each
 * call-session phase to a new CallPhaseCollector. Both flags are fixed when run() starts, so
 * avatarMode must already be set by then.
 */
package app.call2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.helper.db.DbStore
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.model.realtime.RealtimeCallSession

internal class CallGuideCollector(
    private val controller: CallLauncher,
    private val topic: TAList
) {
    suspend fun run() {
        val guided = DbStore.getBoolean("is_call_guided_v2")
        val needsGuide = !guided
        val autoLaunch = controller.avatarMode || !guided
        controller.activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            RealtimeCallSession.phase.collect(CallPhaseCollector(autoLaunch, controller, topic, needsGuide))
        }
    }
}
