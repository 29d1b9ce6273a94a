package app.store

import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/** Marks the text view of tab [position] selected and bold, and every other tab's plain. */
fun highlightTab(tabLayout: TabLayout, position: Int) {
    for (i in 0 until tabLayout.tabCount) {
        val view = tabLayout.getTabAt(i)?.customView as? TextView ?: continue
        view.isSelected = i == position
        view.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
