/*
 * Runs avatarCallActivityFlow(1) on the activity every time it reaches STARTED. repeatOnLifecycle
 * cancels the block on stop, and collect() does not return until the lifecycle is destroyed.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

/**
 * Observes avatar-call state/event streams in a lifecycle-aware scope.
 */
internal class AvatarCallStateCollector(
    private val activity: AvatarCallActivity,
) {
    suspend fun collect() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.avatarCallActivityFlow(1)
        }
    }
}
