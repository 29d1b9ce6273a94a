/*
 * Runs collectTaskGuide again each time the activity reaches STARTED and cancels it on stop.
 * Because lastTaskId is a shared Ref held outside the collection, the remembered task id survives
 * those restarts, so a guide already shown is not repeated after returning to the screen.
 */
package app.avatar.call

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarTaskTagView
import com.lorrizo.voca.widgets.BubbleTooltipView
import kotlin.jvm.internal.Ref

internal class TaskTagGuideCollector(
    private val activity: AvatarCallActivity,
    private val taskTagView: AvatarTaskTagView,
    private val tooltipView: BubbleTooltipView,
    private val lastTaskId: Ref.ObjectRef<String?>,
    private val guideView: View
) {

    suspend fun collect() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.collectTaskGuide(taskTagView, tooltipView, lastTaskId, guideView)
        }
    }
}
