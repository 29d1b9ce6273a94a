/*
 * Suspends for the activity's whole lifetime, re-running the working-flow collection each time it
 * reaches STARTED.
 */
package app.avatar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

/** 在 STARTED 状态下重复收集 working 流 */
internal class AvatarStyleStartedLauncher(private val activity: AvatarStyleEditActivity) {
    /**
     * repeatOnLifecycle returns only once the activity is destroyed, so callers launch this in a
     * coroutine.
     */
    suspend operator fun invoke() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            AvatarStyleWorkingCollector(activity)()
        }
    }
}
