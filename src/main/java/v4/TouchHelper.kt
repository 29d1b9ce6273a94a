package v4

import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Lets a form page close the soft keyboard when the user touches outside the field being edited. */
object TouchHelper {
    /** A touch down outside the focused EditText hides the keyboard and clears the field's focus. */
    @JvmStatic
    fun handleDispatchTouch(activity: Activity, ev: MotionEvent) {
        if (ev.action != MotionEvent.ACTION_DOWN) return
        val focused = activity.currentFocus as? EditText ?: return
        val bounds = Rect()
        focused.getGlobalVisibleRect(bounds)
        if (bounds.contains(ev.rawX.toInt(), ev.rawY.toInt())) return
        activity.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focused.windowToken, 0)
        focused.clearFocus()
    }
}
