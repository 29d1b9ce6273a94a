/*
 * Collects EditRepeatOnLifecycleBlock with id 3 each time the activity reaches STARTED, and
 * cancels it when the activity drops below STARTED.
 */
package app.avatar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

class AvatarStyleEditLifecycleCollector(
    private val activity: AvatarStyleEditActivity,
) {
    suspend fun collect() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) { EditRepeatOnLifecycleBlock(3, activity).collect() }
    }
}
