/*
 * Applies each vmLoadedTopicState value through applyTopic while the activity is STARTED;
 * collection is cancelled once it drops below that.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal suspend fun AvatarCallActivity.collectActivityStartTopic() = repeatOnLifecycle(
    Lifecycle.State.STARTED
) {
    vmLoadedTopicState.collect {
        applyTopic(it)
    }
}
