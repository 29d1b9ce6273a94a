/*
 * Waits once for RealtimeCallSession to recover its connection and passes the result to the view
 * model.
 */
package app.avatar.call

import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal class RealtimeRecoveryCollector(
    private val activity: AvatarCallActivity
) {

    suspend fun collect() {
        val result = RealtimeCallSession.recoverConnection()
        activity.viewModel.onRecoveryFinished(result)
    }
}
