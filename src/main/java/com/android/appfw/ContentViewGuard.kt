/*
 * Wraps DataBinding's setContentView and turns a RuntimeException into recovery: the failure is
 * logged and reported, the Activity is finished, and for the first two failures in the process the
 * app restarts, either by relaunching the same Activity or, if that relaunch failed too, by
 * restarting its launch Activity.
 */
package com.android.appfw

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import java.util.concurrent.atomic.AtomicInteger

/**
 * Guards Activity layout inflation.
 *
 * When `setContentView` fails, the failure is logged and passed to [reporter],
 * the Activity is finished and, for up to [MAX_RESTARTS] failures, relaunched:
 * first with its own Intent, and if the relaunched instance fails too, by
 * starting the app's launch Activity in a fresh task.
 */
internal object ContentViewGuard {
    private const val TAG = "ContentViewGuard"
    private const val EXTRA_RELAUNCHED = "appfw_content_view_relaunched"

    /** Optional reporter hook; failures inside it are swallowed. */
    @JvmStatic
    var reporter: ((Throwable) -> Unit)? = null

    /**
     * Counts failures across all Activities in the process. Nothing here resets it, so from the
     * third failure on, Activities are only finished.
     */
    private val failures = AtomicInteger(0)
    private const val MAX_RESTARTS = 2

    private fun recover(activity: Activity, cause: Throwable) {
        val count = failures.incrementAndGet()
        // The extra is set only by the relaunch below, so it tells a first failure apart from a
        // failure of the relaunched instance.
        val relaunched = activity.intent?.getBooleanExtra(EXTRA_RELAUNCHED, false) == true
        Log.e(TAG, "setContentView failed in ${activity.javaClass.simpleName} (#$count, relaunched=$relaunched)", cause)
        runCatching { reporter?.invoke(IllegalStateException("setContentView failed in ${activity.javaClass.simpleName} #$count relaunched=$relaunched", cause)) }
        activity.finish()
        // With MAX_RESTARTS at 2, failures #1 and #2 restart something, and #3 onward only finish.
        if (count > MAX_RESTARTS) return
        runCatching {
            if (!relaunched) {
                // Relaunch the Activity once, marked as relaunched.
                val fresh = Intent(activity.intent ?: Intent(activity, activity.javaClass))
                    .putExtra(EXTRA_RELAUNCHED, true)
                activity.startActivity(fresh)
            } else {
                // The relaunched instance failed too: restart the app's launch Activity.
                val launch = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                if (launch != null) {
                    // NEW_TASK together with CLEAR_TASK clears the existing task before the launch
                    // Activity starts.
                    launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(launch)
                }
            }
        }.onFailure { Log.e(TAG, "restart after setContentView failure failed", it) }
    }

    /**
     * Sets the Activity's content through DataBinding. Returns the binding, or
     * null when inflation failed and the Activity was finished for recovery
     * (the caller must bail).
     */
    fun <VB : ViewDataBinding> setContentViewOrRecover(
        activity: Activity,
        layoutId: Int,
    ): VB? {
        // A null binding is turned into an exception so both failure modes take the same recovery
        // path. Only RuntimeException is caught, so Errors still propagate.
        return try {
            DataBindingUtil.setContentView<VB>(activity, layoutId)
                ?: throw IllegalStateException("DataBindingUtil.setContentView returned null")
        } catch (t: RuntimeException) {
            recover(activity, t)
            null
        }
    }
}
