/*
 * Adds the same bottom gap, in pixels, below every RecyclerView item and leaves the other offsets
 * unchanged.
 */
package profile.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val bottomSpace: Int, private val variant: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when {
            else -> outRect.bottom = bottomSpace
        }
    }
}
