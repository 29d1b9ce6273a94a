/*
 * Mirrors vmLoadingState into loading.showLoading while the activity is STARTED, cancelling on
 * stop and resubscribing on each start.
 */
package app.avatar.call

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal suspend fun AvatarCallActivity.collectActivityView(
    stateFlow: View
) = repeatOnLifecycle(
    Lifecycle.State.STARTED
) {
    vmLoadingState.collect {
        loading.showLoading(it)
    }
}
