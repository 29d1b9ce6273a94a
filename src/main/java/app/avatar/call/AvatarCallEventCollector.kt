/*
 * Runs the activity's avatarCallActivityFlow(2) whenever the activity reaches STARTED. The block
 * is cancelled when the activity drops below STARTED, and collect() suspends until the lifecycle
 * is destroyed.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

/**
 * Observes avatar-call events in a lifecycle-aware scope.
 */
internal class AvatarCallEventCollector(
    private val activity: AvatarCallActivity,
) {
    suspend fun collect() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.avatarCallActivityFlow(2)
        }
    }
}
