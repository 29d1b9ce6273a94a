package app.window

import android.graphics.drawable.ColorDrawable
import android.view.Window

/** Window helpers of the avatar call's overlay dialogs. */
object WindowUtils {
    /** Fills the window behind the dialog's content with [color]; 0 leaves it see-through. */
    @JvmStatic
    fun setBackgroundColor(color: Int, window: Window) {
        window.setBackgroundDrawable(ColorDrawable(color))
    }
}
