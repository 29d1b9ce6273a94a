package app.avatar.call

import androidx.viewpager2.widget.ViewPager2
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
        adapter.differ.submitList(
            value,
            Runnable { onTaskListCommitted(panel, pager, vm) }
        )
    }
}
