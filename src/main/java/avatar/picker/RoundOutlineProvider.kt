/*
 * Gives a view a rounded outline over its current full size.
 */
package avatar.picker

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundOutlineProvider(radius: Float) : ViewOutlineProvider() {

    /**
     * The radius is scaled tenfold, so 1.5 gives 15.
     */
    val radius = radius * 10

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
