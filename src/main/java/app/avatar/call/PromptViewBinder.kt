/*
 * Collects prompt state only while the activity is at least STARTED. repeatOnLifecycle cancels the
 * collection on stop and restarts it on start, so bind suspends until the lifecycle is destroyed.
 */
package app.avatar.call

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

internal class PromptViewBinder(
    private val activity: AvatarCallActivity,
    private val promptView: View,
    private val promptIcon: ImageView,
    private val clickTarget: View
) {

    suspend fun bind() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.collectPromptState(promptView, promptIcon, clickTarget)
        }
    }
}
