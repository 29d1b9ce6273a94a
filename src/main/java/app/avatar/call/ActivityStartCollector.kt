/*
 * Forwards each vmLoadingState value to loading.showLoading only while the activity is STARTED,
 * resubscribing on every new start.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal suspend fun AvatarCallActivity.collectActivityStart() = repeatOnLifecycle(
    Lifecycle.State.STARTED
) {
    vmLoadingState.collect {
        loading.showLoading(it)
    }
}
