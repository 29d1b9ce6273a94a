/*
 * Passes each vmLoadedMediaState value to handleVoiceChatCommand while the activity is STARTED,
 * restarting collection after each stop.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal suspend fun AvatarCallActivity.collectActivityStartState() = repeatOnLifecycle(
    Lifecycle.State.STARTED
) {
    vmLoadedMediaState.collect {
        handleVoiceChatCommand(it)
    }
}
