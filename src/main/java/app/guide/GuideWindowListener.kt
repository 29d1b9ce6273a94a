/*
 * Presents the guide activity's window. On creation it resolves theme attributes and, below API
 * 33, listens for decor-view hierarchy changes through the listener built at construction. Each
 * setCallback call stores the callback and swaps the pre-draw listener on the content view,
 * removing the one it added before.
 */
package app.guide

import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.coroutines.ActivityCallbackHolder
import app.presenter.ActivityPresenter
import app.ui.hierarchy.SplashHierarchyListener
import com.lorrizo.voca.module.guide.GuideActivity

class GuideWindowListener(activity: GuideActivity) : ActivityPresenter(activity) {
    val hierarchyListener: SplashHierarchyListener?
    var preDrawListener: GuidePreDrawListener? = null

    init {
        this.hierarchyListener = SplashHierarchyListener(this, activity)
    }

    override fun onCreate() {
        val activity = this.activity as GuideActivity
        val theme = activity.getTheme()
        val outValue = TypedValue()
        resolveThemeAttributes(theme, outValue)

        // Below API 33 the decor view's hierarchy changes have to be watched directly.
        if (Build.VERSION.SDK_INT < 33) {
            (activity.getWindow().getDecorView() as ViewGroup).setOnHierarchyChangeListener(this.hierarchyListener)
        }
    }

    override fun setCallback(callback: ActivityCallbackHolder?) {
        this.callback = callback

        val content = ((activity as GuideActivity).findViewById<View>(android.R.id.content))
        val observer = content.getViewTreeObserver()

        val oldListener = this.preDrawListener
        // ViewTreeObserver throws IllegalStateException when used after it is no longer alive, so
        // removal is skipped in that case.
        if (oldListener != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(oldListener)
        }

        // The new listener is kept so that the next setCallback call can remove it.
        this.preDrawListener = GuidePreDrawListener(this, content, 1)
        observer.addOnPreDrawListener(this.preDrawListener)
    }
}
