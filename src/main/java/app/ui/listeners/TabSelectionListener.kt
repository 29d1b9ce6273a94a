/*
 * Forwards a selected tab's position to a ViewPager, a ViewPager2 or the style edit screen, with
 * kind deciding how host is cast. Unselect and reselect events are ignored.
 */
package app.ui.listeners

import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

class TabSelectionListener(
    private val host: KeyEvent.Callback,
    private val kind: Int,
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        when (kind) {
            KIND_VIEW_PAGER -> (host as ViewPager).currentItem = tab.position
            KIND_VIEW_PAGER2 -> (host as ViewPager2).currentItem = tab.position
            else -> {
                val activity = host as AvatarStyleEditActivity
                if (!activity.suppressTabCallback) {
                    activity.currentTabs.getOrNull(tab.position)?.let { activity.viewModel.selectTab(it) }
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}

    companion object {
        const val KIND_VIEW_PAGER = 0
        const val KIND_VIEW_PAGER2 = 1
        const val KIND_STYLE_EDIT_PAGER = 2
    }
}
