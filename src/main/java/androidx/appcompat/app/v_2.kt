/*
 * One adapter class serves many listener interfaces, and the field a holds the object that each
 * callback acts on. Every method casts a to the type it needs, so an instance can only serve the
 * callbacks that match what it holds. d, i, j and o build and query a recorder. g and k finish a
 * suspended Retrofit call. f and m apply window insets to a collapsing toolbar and a navigation
 * rail. e and n handle delayed hover tasks for a cascading menu, and p wraps a CollectionInfo.
 */
package androidx.appcompat.app

import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.appcompat.widget.a2_2
import androidx.appcompat.widget.e1_2
import androidx.appcompat.widget.w0_2

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.internal.h0_2
import com.google.android.material.internal.k0_2
import com.google.android.material.internal.l0_2
import com.google.android.material.navigation.NavigationView
import com.google.android.material.navigationrail.NavigationRailView

import coroutine.SuspendedCall
import errors.NullBodyException
import http.HttpStatusException
import http.InvocationTag
import http.ResponseCallback
import http.RetrofitCall
import http.RetrofitResponse
import menus.CascadingMenu
import menus.MenuCallback
import menus.MenuEntry
import menus.MenuItemModel
import menus.MenuModel
import menutasks.DelayedHoverTask
import recordercallbacks.FallbackRecorderListener
import recordercallbacks.RecorderListener
import recorders.BasicRecorder
import recorders.FrameListener
import recorders.OesRecorder
import recorders.RecorderConfig
import recorders.RecorderEngine
import recorders.SimpleRecorder
import recorders.TextureRecorder
import windowinsets.InsetsListener
import windowinsets.InsetsWrapper
import java.util.Objects

/**
 * Shared callback adapter; [a] holds the object that each callback works on.
 */
open class v_2 : e1_2, w0_2, InsetsListener, MenuCallback, a2_2, ResponseCallback<Any?>, k0_2 {
    /**
     * Replaced by d with each new recorder; the casts elsewhere are unchecked, so the wrong kind
     * of object throws ClassCastException.
     */
    @JvmField
    var a: Any? = null

    constructor(o: Any?) {
        a = o
    }

    /**
     * Leaves a null; d, i, j and o accept that.
     */
    constructor()

    /**
     * a, b, c and h are empty implementations.
     */
    override fun a(i1: Int) {}

    override fun b(i1: Int) {}

    override fun c(i1: Int, f: Float) {}

    /**
     * Releases any current recorder first, then chooses by config.format: 21 gives a
     * TextureRecorder, 17 an OesRecorder, and otherwise a FallbackRecorderListener gives a
     * SimpleRecorder and anything else a BasicRecorder.
     */
    open fun d(config: RecorderConfig, listener: RecorderListener) {
        val current = this.a as RecorderEngine?
        current?.release()
        val format = config.format
        if (format == 21) {
            val recorder = TextureRecorder(config, listener)
            // 16 floats hold a 4x4 transform matrix.
            recorder.transformMatrix = FloatArray(16)
            recorder.surfaceTexture = config.surfaceTexture
            recorder.textureId = config.textureId
            recorder.surface = Surface(config.surfaceTexture)
            Log.d("TERecorderProvider", "constructor")
            this.a = recorder
        } else if (format == 17) {
            val recorder = OesRecorder(config, listener)
            recorder.transformMatrix = FloatArray(16)
            recorder.frameListener = FrameListener(recorder, 1)
            recorder.surfaceTexture = config.surfaceTexture
            recorder.textureId = config.textureId
            // Wraps the recorder's surfaceTexture, which was set from the config just above.
            recorder.surface = Surface(recorder.surfaceTexture)
            this.a = recorder
        } else if (listener is FallbackRecorderListener) {
            this.a = SimpleRecorder(config, listener)
        } else {
            val recorder = BasicRecorder(config, listener)
            recorder.mode = 0
            recorder.currentFrame = null
            recorder.frameCount = 0
            recorder.surfaceTexture = config.surfaceTexture
            this.a = recorder
        }
        // Runs in every branch, after a has been replaced.
        listener.owner = this
    }

    /**
     * Removes only the callbacks whose token is this menu, such as the hover task n posts with
     * that token.
     */
    override fun e(menu: MenuModel, menuItem: MenuItem) {
        (a as CascadingMenu).handler.removeCallbacksAndMessages(menu)
    }

    override fun f(view: View, insets: InsetsWrapper): InsetsWrapper {
        val layout = this.a as CollapsingToolbarLayout
        // The stored insets are the incoming ones only while the layout fits system windows,
        // otherwise null.
        val applied: InsetsWrapper? = if (layout.fitsSystemWindows) insets else null
        // Stores the insets and requests layout only when the value changes.
        if (!Objects.equals(layout.E, applied)) {
            layout.E = applied
            layout.requestLayout()
        }
        // Returns the result of consumeInsets on the wrapped impl, not the input itself.
        return insets.impl.consumeInsets()
    }

    /**
     * Any transport failure resumes the waiting call with that throwable.
     */
    override fun g(call: RetrofitCall<Any?>, t: Throwable) {
        @Suppress("UNCHECKED_CAST")
        (a as SuspendedCall<Any?>).resumeWith(Result.failure(t))
    }

    override fun h(menu: MenuModel) {}

    /**
     * Returns null without a recorder; j returns 0 and o returns null in that case.
     */
    open fun i(): Surface? {
        val recorder = this.a as RecorderEngine?
        if (recorder != null) {
            return recorder.inputSurface()
        }
        return null
    }

    open fun j(): Int {
        val recorder = this.a as RecorderEngine?
        if (recorder != null) {
            return recorder.textureId()
        }
        return 0
    }

    /**
     * A successful response with a body resumes with it; a successful response with a null body
     * fails with NullBodyException naming the service and method from the request's InvocationTag,
     * and !! throws if that tag is absent; any other status fails with HttpStatusException.
     */
    override fun k(call: RetrofitCall<Any?>, response: RetrofitResponse<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val continuation = this.a as SuspendedCall<Any?>
        if (response.raw.isSuccessful) {
            val body = response.body
            if (body == null) {
                val tag = call.request().tag(InvocationTag::class.java)!!
                val service = tag.service
                val method = tag.method
                continuation.resumeWith(Result.failure(NullBodyException("Response from " + service.name + "." + method.name
                        + " was null but response body type was declared as non-null")))
                return
            }
            continuation.resumeWith(Result.success(body))
            return
        }
        continuation.resumeWith(Result.failure(HttpStatusException(response)))
    }

    /**
     * Requires a NavigationView in a and always returns false.
     */
    override fun l(menu: MenuModel, menuItem: MenuItem): Boolean {
        a as NavigationView
        return false
    }

    override fun m(view: View, insets: InsetsWrapper, padding: l0_2): InsetsWrapper {
        val impl = insets.impl
        val systemBars = impl.getInsets(519)
        val displayCutout = impl.getInsets(128)
        val rail = this.a as NavigationRailView
        // Each edge flag (i top, j bottom, k start) overrides the view's fitsSystemWindows when it
        // is non-null.
        if (rail.i ?: rail.fitsSystemWindows) {
            padding.b += systemBars.top
        }
        if (rail.j ?: rail.fitsSystemWindows) {
            padding.d += systemBars.bottom
        }
        if (rail.k ?: rail.fitsSystemWindows) {
            // h0_2.m chooses whether the right or the left edge feeds padding.a; the larger of the
            // bar and cutout inset is added, so left insets of 0 and 80 with a start padding of 16
            // give 96. padding.c is never changed.
            if (h0_2.m(view)) {
                val start = padding.a
                padding.a = Math.max(systemBars.right, displayCutout.right) + start
            } else {
                val start = padding.a
                padding.a = Math.max(systemBars.left, displayCutout.left) + start
            }
        }
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d)
        // Returns the insets unchanged, without consuming them.
        return insets
    }

    override fun n(menu: MenuModel, menuItem: MenuItemModel) {
        val cascading = this.a as CascadingMenu
        val handler = cascading.handler
        // A null token clears every pending callback, including hover tasks for other menus.
        handler.removeCallbacksAndMessages(null)
        val entries = cascading.entries
        val size = entries.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            // Matches entries by identity; a menu not in the list ends the method with nothing
            // posted.
            if (menu === (entries[index] as MenuEntry).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val next = if (index < entries.size) entries[index] as MenuEntry else null
        // The menu is the token, so e can cancel this task; it runs 200 ms from now on the uptime
        // clock.
        handler.postAtTime(DelayedHoverTask(this, next, menuItem, menu), menu, SystemClock.uptimeMillis() + 200L)
    }

    open fun o(): SurfaceTexture? {
        val recorder = this.a as RecorderEngine?
        if (recorder != null) {
            return recorder.surfaceTexture()
        }
        return null
    }

    companion object {
        @JvmStatic
        fun p(i1: Int, i2: Int, i3: Int): v_2 {
            // Builds a non-hierarchical CollectionInfo from row count, column count and selection
            // mode, and stores it in a.
            return v_2(AccessibilityNodeInfo.CollectionInfo.obtain(i1, i2, false, i3))
        }
    }
}
