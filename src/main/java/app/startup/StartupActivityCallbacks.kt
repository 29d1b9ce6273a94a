package app.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.rating.RatingPromptHelper
import kotlinx.coroutines.launch

/**
 * Installed by VocaApp at start. Each resumed screen gets the chance to show the rating prompt that
 * a finished call may have enabled; RatingPromptHelper itself lets it through at most once.
 */
class StartupActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        if (activity is FragmentActivity && RatingPromptHelper.ratingEnabled) {
            activity.lifecycleScope.launch { RatingPromptHelper.maybeShowRatingPrompt(activity) }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
