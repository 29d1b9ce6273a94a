/*
 * Runs the fragment's task-panel observation only while its view lifecycle is at least STARTED.
 * The observation is cancelled when the view drops below that state and relaunched when it
 * returns. collect suspends until that lifecycle is destroyed, so it must be launched in its own
 * coroutine.
 */
package avatar.task

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.task.AvatarTaskPanelDialogFragment

/**
 * Updates the task panel UI while the fragment's view is at least STARTED.
 */
internal class AvatarTaskPanelCollector(
    private val fragment: AvatarTaskPanelDialogFragment,
    private val viewModel: AvatarCallVM?,
    private val adapter: AvatarTaskAdapter?,
    private val viewPager: ViewPager2?,
) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.observeTaskPanel(viewModel, adapter, fragment, viewPager)
        }
    }
}
