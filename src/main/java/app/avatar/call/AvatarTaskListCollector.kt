package app.avatar.call

import androidx.viewpager2.widget.ViewPager2
import avatar.task.AvatarTaskAdapter
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.task.AvatarTaskPanelDialogFragment
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarTaskListCollector(
    private val adapter: AvatarTaskAdapter,
    private val panel: AvatarTaskPanelDialogFragment,
    private val pager: ViewPager2,
    private val vm: AvatarCallVM
) : FlowCollector<List<AvatarTaskItem>> {
    override suspend fun emit(value: List<AvatarTaskItem>) {
        // The callback runs after the differ commits this list. It lets onTaskListCommitted see
        // the adapter already holding the new items.
        adapter.submitList(value) { onTaskListCommitted(panel, pager, vm) }
    }
}

/** With the new list in place, the card on screen may count as done (word and phrase cards do once seen). */
private fun onTaskListCommitted(panel: AvatarTaskPanelDialogFragment, pager: ViewPager2, vm: AvatarCallVM) {
    panel.completeIfShowable(pager.currentItem, vm)
}
