/*
 * Runs the kind 0 interrupt sync only while the activity is at least STARTED, and restarts it each
 * time the activity returns to that state.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.call.control.HoldToTalkController
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import kotlinx.coroutines.CoroutineScope

class InterruptLifecycleLambda(
    private val activity: AvatarCallActivity,
    private val ownerScope: HoldToTalkController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED, InterruptSyncLambda(activity, ownerScope, 0))
    }
}
