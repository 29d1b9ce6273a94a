package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal suspend fun AvatarCallActivity.collectActivityStartMode() = repeatOnLifecycle(
    Lifecycle.State.STARTED
) {
    // Each mode and bubble-state pair is applied only while STARTED.
    subtitleModeFlow().collect { (mode, state) ->
        _applyBubble(mode, state)
    }
}
