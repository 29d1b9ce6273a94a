/*
 * Subscribes the edit activity to one view-model flow per kind, collecting it with the matching
 * AvatarStyleEditCollector branch until the calling coroutine is cancelled.
 */
package app.avatar

import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import kotlinx.coroutines.flow.combine

internal class EditRepeatOnLifecycleBlock(
    private val kind: Int,
    private val activity: AvatarStyleEditActivity,
) { suspend fun collect() { when (kind) {
    0 -> activity.viewModel.events.collect(AvatarStyleEditCollector(branch = 0, activity))
    1 -> activity.viewModel.section.collect(AvatarStyleEditCollector(branch = 1, activity))
    // The selected tab goes to collector branch 3.
    2 -> activity.viewModel.selectedTab.collect(AvatarStyleEditCollector(branch = 3, activity))
    // combine emits once all three flows have a value, then again on any change, as a Triple that
    // branch 4 destructures.
    3 -> combine(activity.viewModel.uiState, activity.viewModel.working, activity.viewModel.selectedTab) { uiState, working, tab -> Triple(uiState, working, tab) }.collect(AvatarStyleEditCollector(branch = 4, activity))
    else -> activity.viewModel.isSaving.collect(AvatarStyleEditCollector(branch = 5, activity))
} } }
