/*
 * Bridges TabLayout selection to a callback: each selected or reselected tab is highlighted, then
 * matched by its position to the CategoryTabUi entry at the same index in tabs.
 */
package app.store

import com.google.android.material.tabs.TabLayout

class CategoryTabListener(
    private val tabs: List<CategoryTabUi>,
    private val onTabSelected: (CategoryTabUi) -> Unit,
    private val tabLayout: TabLayout,
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        highlightTab(tabLayout, tab.position)
        // A position with no entry in tabs skips the callback; unselecting does nothing.
        tabs.getOrNull(tab.position)?.let(onTabSelected)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) {
        highlightTab(tabLayout, tab.position)
        tabs.getOrNull(tab.position)?.let(onTabSelected)
    }
}
