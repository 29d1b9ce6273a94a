/*
 * Keeps the task tag in step with the current task and its progress. A null task hides the tag and
 * tooltip, cancels the guide, forgets the last task id and, in free chat only, shows the hint
 * view. A task sets the label and progress and hides the hint. The guide appears only when the
 * task id differs from lastTaskId, a Ref the caller shares with other code.
 */
package app.avatar.call

import android.view.View
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarTaskTagView
import com.lorrizo.voca.widgets.BubbleTooltipView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarTaskTagUpdater(
    private val taskTagView: AvatarTaskTagView,
    private val activity: AvatarCallActivity,
    private val tooltipView: BubbleTooltipView,
    private val lastTaskId: Ref.ObjectRef<String?>,
    private val hintView: View
) : FlowCollector<Pair<TaskChatItem?, Number>> {
    override suspend fun emit(value: Pair<TaskChatItem?, Number>) {
        val item = value.first
        // Converting through Number accepts both integer and floating progress values.
        val progress = value.second.toFloat()
        if (item == null) {
            taskTagView.visibility = View.GONE
            activity.cancelTaskGuide()
            tooltipView.visibility = View.GONE
            // Clearing the id means the same task showing up again will trigger its guide again.
            lastTaskId.element = null
            if (activity.args.mode == CallMode.FREE_CHAT) {
                hintView.visibility = View.VISIBLE
            }
        } else {
            val taskId = item.taskId
            val type = item.type
            val label =
                when (type) {
                    TaskType.WORD -> R.string.avatar_task_tag_word
                    TaskType.PHRASE -> R.string.avatar_task_tag_phrase
                    TaskType.TOPIC -> R.string.avatar_task_tag_topic
                }.let { activity.getString(it, item.title) }
            taskTagView.setLabel(label)
            // Only topic tasks show real progress. Word and phrase tags always show full, so WORD
            // with progress 0.4 is shown as 1f.
            val clampedProgress = if (type == TaskType.TOPIC) progress else 1f
            taskTagView.setProgress(clampedProgress)
            taskTagView.visibility = View.VISIBLE
            hintView.visibility = View.GONE
            // Repeated emissions for the same task, such as progress updates, do not show the
            // guide again.
            if (taskId != lastTaskId.element) {
                lastTaskId.element = taskId
                activity.maybeShowTaskGuide(type, taskTagView, tooltipView)
            }
        }
    }
}
