package avatarcall

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarTaskTagView
import com.lorrizo.voca.widgets.BubbleTooltipView
import kotlinx.coroutines.launch

/**
 * Shows the task guide of the avatar call once: the tooltip below the task tag with [textResId],
 * marks [guideKey] as shown and hides the tooltip again after [SHOW_MS].
 */
class TaskGuideRunnable(
    private val activity: AvatarCallActivity,
    private val taskTag: AvatarTaskTagView,
    private val tooltip: BubbleTooltipView,
    private val textResId: Int,
    private val guideKey: String,
) : Runnable {

    override fun run() {
        activity.taskGuideShowRunnable = null
        tooltip.setText(textResId)
        // The arrow points at the middle of the tag.
        tooltip.setArrowCenterX(taskTag.x + taskTag.width / 2f - tooltip.x)
        tooltip.visibility = View.VISIBLE
        activity.lifecycleScope.launch { DbStore.putBoolean(guideKey, true) }
        val hide = Runnable {
            activity.taskGuideHideRunnable = null
            tooltip.visibility = View.GONE
        }
        activity.taskGuideHideRunnable = hide
        activity.taskGuideHandler.postDelayed(hide, SHOW_MS)
    }

    private companion object {
        const val SHOW_MS = 3000L
    }
}
