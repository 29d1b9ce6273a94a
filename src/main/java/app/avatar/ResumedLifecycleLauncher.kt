/*
 * Collects the view-model's section flow while the activity is at least STARTED, restarting
 * collection each time it returns there.
 */
package app.avatar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

internal class ResumedLifecycleLauncher(private val activity: AvatarStyleEditActivity) {
    suspend fun launch() = activity.repeatOnLifecycle(Lifecycle.State.STARTED) { EditRepeatOnLifecycleBlock(1, activity).collect() }
}
