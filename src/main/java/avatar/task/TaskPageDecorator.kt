package avatar.task

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** The task panel's side cards shrink and fade, so the middle card stands out. */
class TaskPageDecorator : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val distance = abs(position).coerceAtMost(1f)
        val scale = 1f - SHRINK * distance
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - FADE * distance
    }

    private companion object {
        const val SHRINK = 0.1f
        const val FADE = 0.4f
    }
}
