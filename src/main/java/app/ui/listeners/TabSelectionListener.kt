package app.ui.listeners

import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

/**
 * Only the two pager kinds cast host to a pager. Every other kind casts it to
 * AvatarStyleEditActivity.
 */
class TabSelectionListener(
    private val host: KeyEvent.Callback,
    private val kind: Int,
) : TabSelectionCallback {

    override fun onTabSelected(tab: TabItem) {
        when (kind) {
            KIND_VIEW_PAGER -> (host as ViewPager).currentItem = tab.position
            KIND_VIEW_PAGER2 -> (host as ViewPager2).d(tab.position)
            else -> {
                val activity = host as AvatarStyleEditActivity
                // Selections made while suppressTabCallback is set are not passed on. Positions
                // past currentTabs are ignored.
                if (!activity.suppressTabCallback) {
                    activity.currentTabs.getOrNull(tab.position)?.let { activity.viewModel.selectTab(it) }
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabItem) {}
    override fun onTabReselected(tab: TabItem) {}

    companion object {
        const val KIND_VIEW_PAGER = 0
        const val KIND_VIEW_PAGER2 = 1
        const val KIND_STYLE_EDIT_PAGER = 2
    }
}
