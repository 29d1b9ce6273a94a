/*
 * Runs the activity's flow with argument 6 whenever the activity is STARTED, and cancels it when
 * the activity stops.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal suspend fun startedLifecycleCollectorB(activity: AvatarCallActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) { activity.avatarCallActivityFlow(6) }
}
