/*
 * While the activity is STARTED, collects the given flow into aiPlaying, which is true only for an
 * emitted true; false and null clear it.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal suspend fun AvatarCallActivity.collectActivityFlow(
    stateFlow: Flow<Boolean?>
) = repeatOnLifecycle(
    Lifecycle.State.STARTED
) {
    stateFlow.collect { pending -> aiPlaying = pending == true }
}
