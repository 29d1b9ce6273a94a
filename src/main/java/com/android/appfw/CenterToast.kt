/*
 * Shows a short message as a rounded TextView laid over an Activity's decor FrameLayout, fading it
 * in and removing it after a delay. Every public entry point ends in showInternal on the main
 * thread: it runs directly when the caller is already on the main looper, and otherwise it is
 * posted through mainHandler. showInternal picks the target decor, removes any earlier view tagged
 * with TAG, builds and positions the new view, then schedules the fade-out with the view itself as
 * the Handler token so that a later toast can cancel it. The fallback to the resumed Activity only
 * works after init has registered its lifecycle callbacks.
 */
package com.android.appfw

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import java.lang.ref.WeakReference

/**
 * Shows a transient, centered Toast-like message on the screen.
 */
object CenterToast {

    /**
     * View tag that marks the toast, so the next call can find the previous toast in the same
     * decor with findViewWithTag.
     */
    private const val TAG = "center_toast"
    private const val DEFAULT_DURATION_MS = 2000L
    // Mostly opaque white (alpha 0xE6)
    private val DEFAULT_BACKGROUND_COLOR = Color.parseColor("#E6FFFFFF")

    @JvmStatic
    fun show(context: Context, message: CharSequence, durationMs: Long = DEFAULT_DURATION_MS) {
        show(context, message, DEFAULT_BACKGROUND_COLOR, durationMs)
    }

    @JvmStatic
    fun show(context: Context, message: CharSequence, backgroundColor: Int, durationMs: Long = DEFAULT_DURATION_MS) {
        // On the main thread the toast is added synchronously; from any other thread the same call
        // is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, message, durationMs, backgroundColor)
        } else {
            mainHandler.post(Runnable { showInternal(context, message, durationMs, backgroundColor) })
        }
    }

    @JvmStatic
    fun show(context: Context, resId: Int, durationMs: Long = DEFAULT_DURATION_MS) {
        // The string is resolved on the calling thread, before any hand-off to the main thread.
        show(context, context.getString(resId), durationMs)
    }

    @JvmStatic
    fun show(context: Context, resId: Int, backgroundColor: Int, durationMs: Long = DEFAULT_DURATION_MS) {
        show(context, context.getString(resId), backgroundColor, durationMs)
    }

    @JvmStatic
    fun showAt(context: Context, message: CharSequence, backgroundColor: Int,
               gravity: Int, marginDp: Int, durationMs: Long = DEFAULT_DURATION_MS) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, message, durationMs, backgroundColor, gravity, marginDp)
        } else {
            mainHandler.post(Runnable { showInternal(context, message, durationMs, backgroundColor, gravity, marginDp) })
        }
    }

    /**
     * Shows the toast inside the given window's decor view. The work is always
     * posted to the main thread.
     */
    @JvmStatic
    fun showInWindow(window: Window, message: CharSequence,
                     backgroundColor: Int = DEFAULT_BACKGROUND_COLOR,
                     durationMs: Long = DEFAULT_DURATION_MS) {
        // This check runs on the caller's thread, and nothing is shown when the decor is not a
        // FrameLayout.
        val decor = window.decorView as? FrameLayout ?: return
        mainHandler.post(Runnable { showInternal(decor.context, message, durationMs, backgroundColor, targetDecor = decor) })
    }

    /**
     * Shows the toast centered horizontally and, when the band is valid, centered
     * vertically between [bandTopPx] and [bandBottomPx].
     */
    @JvmStatic
    fun showInBand(context: Context, message: CharSequence, backgroundColor: Int,
                   bandTopPx: Int, bandBottomPx: Int,
                   durationMs: Long = DEFAULT_DURATION_MS) {
        // The fixed TOP gravity with margin 0 means an invalid band places the toast at the very
        // top of the decor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, message, durationMs, backgroundColor, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0,
                bandTopPx = bandTopPx, bandBottomPx = bandBottomPx)
        } else {
            mainHandler.post(Runnable {
                showInternal(context, message, durationMs, backgroundColor, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0,
                    bandTopPx = bandTopPx, bandBottomPx = bandBottomPx)
            })
        }
    }

    /**
     * Also schedules the auto-dismiss, with each toast view used as the callback token.
     */
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Unwraps ContextWrapper layers until an Activity is found, so a ContextThemeWrapper around an
     * Activity still resolves to it. An application context unwraps to a base that is not a
     * wrapper, which ends the loop with null.
     */
    private fun findActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx is android.content.ContextWrapper) {
            if (ctx is Activity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }

    /**
     * Held weakly so that the tracked Activity can still be garbage-collected.
     */
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Tracks the currently resumed Activity, used as a fallback target when the
     * given Context does not belong to an Activity.
     */
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }
            override fun onActivityPaused(activity: Activity) {
                // Only clears the reference when the paused Activity is the one tracked, so a late
                // pause from another Activity keeps the newer one.
                if (currentActivity?.get() == activity) currentActivity = null
            }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Implemented by Activities that present plain centered toasts themselves. */
    interface Host {
        /** Show [message] anchored to this Activity. Returns true if handled. */
        fun presentToast(message: CharSequence, durationMs: Long): Boolean
    }

    /**
     * Shows a Toast-styled message on the target Activity's decor view.
     * Must be called on the main thread.
     */
    private fun showInternal(
        context: Context,
        message: CharSequence,
        durationMs: Long,
        backgroundColor: Int,
        boxGravity: Int = Gravity.CENTER,
        marginDp: Int = 0,
        bandTopPx: Int = -1,
        bandBottomPx: Int = -1,
        targetDecor: android.widget.FrameLayout? = null
    ) {
        val decor: android.widget.FrameLayout = if (targetDecor != null) {
            targetDecor
        } else {
            // Prefer the Activity behind the given Context; fall back to the
            // resumed one tracked via the lifecycle callbacks.
            var activity: Activity? = findActivity(context)
            if (activity == null) {
                activity = currentActivity?.get()
            }
            // Nothing is shown when no Activity can be found, or when the Activity is finishing or
            // destroyed.
            if (activity == null || activity.isFinishing || activity.isDestroyed) return
            // A hosting Activity may present plain centered toasts itself.
            if (boxGravity == Gravity.CENTER && marginDp == 0 && bandTopPx < 0 &&
                activity is Host && activity.presentToast(message, durationMs)
            ) return
            // This cast is the value of the else branch, and the method returns early when the
            // decor is not a FrameLayout.
            activity.window.decorView as? android.widget.FrameLayout ?: return
        }

        // An explicitly given decor must still be attached to its window.
        if (targetDecor != null && !targetDecor.isAttachedToWindow) return

        // Replace any existing toast so messages don't pile up
        val existing: android.view.View? = decor.findViewWithTag<android.view.View>(TAG)
        // Cancelling the animation and removing callbacks keyed on the old view stop its pending
        // fade-out from acting on a view that has already been removed.
        if (existing != null) {
            existing.animate().cancel()
            mainHandler.removeCallbacksAndMessages(existing)
            decor.removeView(existing)
        }

        // The view starts fully transparent so that the fade-in below has something to animate,
        // and it carries TAG so the next toast can replace it.
        val tv = TextView(decor.context).apply {
            text = message
            setTextColor(textColorOn(backgroundColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            setPadding(dp(24), dp(12), dp(24), dp(12))
            background = GradientDrawable().apply {
                setColor(backgroundColor)
                cornerRadius = dp(10).toFloat()
            }
            tag = TAG
            alpha = 0f
            elevation = dp(8).toFloat()
        }

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            boxGravity
        ).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            // Uses the whole display's metrics rather than the window's; for example, a 1080 px
            // wide screen gives a maxWidth of 810.
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            // Use up to 75% of the screen width for wrap-content sizing.
            tv.maxWidth = (screenWidth * 0.75).toInt()

            // With a valid band, center a top-anchored toast within the band;
            // its height is measured up front with the width it will get.
            val centerInBand = bandTopPx >= 0 && bandBottomPx > bandTopPx
            // Testing the bits keeps Gravity.CENTER from matching TOP or BOTTOM, so a centered
            // toast gets no margins at all.
            if (boxGravity and Gravity.TOP == Gravity.TOP) {
                topMargin = if (centerInBand) {
                    val decorWidth = decor.width
                    // The view is not attached yet, so its height is measured by hand. The width
                    // limit is the decor width when the decor is laid out and narrower than
                    // maxWidth, and maxWidth otherwise.
                    val widthSpec = if (decorWidth in 1..tv.maxWidth) {
                        View.MeasureSpec.makeMeasureSpec(decorWidth, View.MeasureSpec.AT_MOST)
                    } else {
                        View.MeasureSpec.makeMeasureSpec(tv.maxWidth, View.MeasureSpec.AT_MOST)
                    }
                    tv.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    val h = bandBottomPx - bandTopPx
                    // Example: a band from 200 to 600 is 400 px tall, and a measured height of 100
                    // gives a topMargin of 200 + 150 = 350. A toast taller than the band is
                    // clamped to sit at bandTopPx.
                    bandTopPx + maxOf((h - tv.measuredHeight) / 2, 0)
                } else {
                    dp(marginDp)
                }
            }
            if (boxGravity and Gravity.BOTTOM == Gravity.BOTTOM) {
                bottomMargin = dp(marginDp)
            }
        }

        decor.addView(tv, lp)

        // Fade in
        tv.animate().alpha(1f).setDuration(150L).start()

        // Auto dismiss
        mainHandler.postAtTime({
            // Runs durationMs after being posted. Because tv is the token, a replacing toast
            // cancels this callback, and the end action only removes tv if it still has a parent.
            tv.animate().alpha(0f).setDuration(200L)
                .withEndAction { (tv.parent as? ViewGroup)?.removeView(tv) }
                .start()
        }, tv, SystemClock.uptimeMillis() + durationMs)
    }

    /**
     * Alpha is dropped before measuring luminance. For example, the default #E6FFFFFF becomes
     * opaque white, whose luminance of 1.0 selects black text.
     */
    private fun textColorOn(bg: Int): Int {
        val opaque = ColorUtils.setAlphaComponent(bg, 255)
        return if (ColorUtils.calculateLuminance(opaque) > 0.5) Color.BLACK else Color.WHITE
    }

    /**
     * Rounds half up using the system density; for example, at density 2.75, 10 dp gives 27.5 +
     * 0.5 = 28 px.
     */
    private fun dp(value: Int): Int =
        ((value * Resources.getSystem().displayMetrics.density) + 0.5f).toInt()
}
