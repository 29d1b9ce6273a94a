/*
 * Adapts one object held in delegate to many callback interfaces at once. Each override casts
 * delegate to the single class it expects and forwards to it, so an instance serves only the
 * callbacks that match what it was built with, and any other call throws on the cast. The
 * secondary constructors fix a type code together with the delegate, such as 0 with a
 * RecordDisplay, 12 with a config reader and 9 with a NodeProvider; only m reads type. The
 * companion keeps one process-wide type-0 instance whose RecordDisplay holds the SIGQUIT resend
 * count, which initResendState reads from a file and recordSigQuitTime advances.
 */
package app.wrapper

import android.animation.Animator
import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window

import accessibility.AvatarCallCompanion
import accessibility.NodeInfo
import accessibility.NodeProvider

import androidx.appcompat.app.j0_2
import androidx.appcompat.app.r0_2
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.m_2
import androidx.fragment.app.q0_2

import codec.ByteCodec

import com.apm.lite.nativecrash.NativeImpl
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.dockedtoolbar.DockedToolbarLayout
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout
import com.google.android.material.internal.k0_2
import com.google.android.material.internal.l0_2
import com.xiaomi.push.service.XMPushService

import config.DefaultConfigReader

import fileio.FileHelper

import http.HttpCall
import http.HttpResponse
import http.ResponseCallback

import logging.LogHelper

import menu.HoldBlockStates
import menu.Task
import menu.VocabLoadedState

import prefs.PluginPrefs

import push.core.JobScheduler
import push.Packet
import push.PacketFilter
import push.PacketListener
import push.PingJob
import push.PushNetworkState
import push.PushRuntime
import push.SecureConfigReader

import viewcompat.ContentInfoHelper
import viewcompat.InsertedContent
import viewcompat.MenuListener
import viewcompat.RecordDisplayState
import viewcompat.ViewStateCache
import viewcompat.VocabLoadingState
import viewcompat.WindowInsetsState

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Shared adapter for several callbacks; [type] selects the behaviour and [delegate] holds the wrapped object.
 */
open class DelegateAdapter(
    @get:JvmName("getType") val type: Int,
    var delegate: Any?
) : VocabLoadedState, HoldBlockStates, AvatarCallCompanion, k0_2, PacketListener, PacketFilter, RecordDisplayState, VocabLoadingState, ResponseCallback {

    /**
     * Leaves delegate null; the no-argument and context-plus-string constructors assign it
     * afterwards.
     */
    constructor(type: Int) : this(type, null)

    /**
     * Type 0 wraps a RecordDisplay; getInstance builds the shared instance through this
     * constructor.
     */
    constructor(context: Context) : this(0, RecordDisplay(context))

    constructor(context: Context, s: String) : this(12) {
        // A stored value under s that decodes through ByteCodec to non-empty UTF-8 text selects
        // SecureConfigReader; a missing value, a decoding error or empty text selects
        // DefaultConfigReader.
        val stored = PluginPrefs.read(context, s, "agc_plugin_", "crypto")
        val decoded: String?
        if (stored != null) {
            // Decoding failures are logged and treated as no value, so construction still succeeds
            // with the default reader.
            decoded = try {
                String(ByteCodec.decode(stored), charset("utf-8"))
            } catch (e: UnsupportedEncodingException) {
                LogHelper.logException(e, StringBuilder("UnsupportedEncodingException"), "ReaderStrategy")
                null
            } catch (e: IllegalArgumentException) {
                LogHelper.logException(e, StringBuilder("UnsupportedEncodingException"), "ReaderStrategy")
                null
            }
        } else {
            decoded = null
        }
        delegate = if (!TextUtils.isEmpty(decoded)) SecureConfigReader(context, s) else DefaultConfigReader(context, s)
    }

    constructor(serializable: Serializable) : this(5, serializable)

    constructor() : this(9) {
        delegate = NodeProvider(this)
    }

    /**
     * Type 8 stores whatever a_2.k returns for the clip and i; build and the content setters below
     * cast it to ContentInfo.Builder.
     */
    constructor(data: ClipData, i: Int) : this(8, com.airbnb.lottie.utils.a_2.k(data, i))

    /**
     * Creates the content info.
     */
    override fun build(): InsertedContent {
        // Wraps the built platform ContentInfo in r0_2 and then in InsertedContent.
        return InsertedContent(r0_2((delegate as ContentInfo.Builder).build()))
    }

    /**
     * Sets additional options.
     */
    override fun setExtras(extras: Bundle?) {
        ContentInfoHelper.setExtras(delegate as ContentInfo.Builder, extras)
    }

    /**
     * Sets the content flags.
     */
    override fun setFlags(flags: Int) {
        com.airbnb.lottie.utils.a_2.y(delegate as ContentInfo.Builder, flags)
    }

    /**
     * Sets the link URI.
     */
    override fun setLinkUri(linkUri: Uri?) {
        ContentInfoHelper.setLinkUri(delegate as ContentInfo.Builder, linkUri)
    }

    /**
     * Closes the panel showing [item], or the panel of its root menu when [item] is a submenu.
     */
    override fun closeSubmenuPanel(item: Task, updateItem: Boolean) {
        var item = item
        val appCompatDelegate = delegate as androidx.appcompat.app.k0_2

        // A submenu is handled through its root menu, because the panel search below compares
        // presenters against the root menu by identity.
        val rootMenu = item.rootMenu()
        val isSubMenuChild = rootMenu !== item
        if (isSubMenuChild) {
            item = rootMenu
        }
        val menuPresenters = appCompatDelegate.L
        val menuPresentersSize = menuPresenters?.size ?: 0
        var panel: j0_2? = null
        // Takes the first presenter whose h is the same object as item; a null list gives size 0
        // and no panel, so nothing is closed.
        for (i in 0 until menuPresentersSize) {
            val presenter = menuPresenters[i]
            if (presenter != null && presenter.h === item) {
                panel = presenter
                break
            }
        }
        if (panel != null) {
            // For a submenu child, r is called with the root menu before t, and t always gets
            // true; a top-level item passes updateItem straight through.
            if (isSubMenuChild) {
                appCompatDelegate.r(panel.a, panel, rootMenu)
                appCompatDelegate.t(panel, true)
            } else {
                appCompatDelegate.t(panel, updateItem)
            }
        }
    }

    override fun applyFloatingInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        val floatingToolbarLayout = delegate as FloatingToolbarLayout

        // Insets are copied only when at least one of the four flags is set; otherwise f, g, h and
        // i keep their values and a() is not called. The insets are returned unchanged either way.
        if (floatingToolbarLayout.a || floatingToolbarLayout.c || floatingToolbarLayout.b ||
            floatingToolbarLayout.d) {
            val p = insets.impl.getInsets(655)
            floatingToolbarLayout.f = p.bottom
            floatingToolbarLayout.g = p.top
            floatingToolbarLayout.i = p.right
            floatingToolbarLayout.h = p.left
            floatingToolbarLayout.a()
        }
        return insets
    }

    override fun handlePing(packet: Packet?) {
        val xmPushService = delegate as XMPushService

        // A channel-0 PING packet schedules a PingJob with final argument 2, and any other packet
        // or null schedules one with 1. Both paths need a connected service, pass the current
        // wall-clock time and the PushRuntime.isActive result, and schedule with 0.
        if (packet == null || packet.header.channel != 0 || ("PING" != packet.header.command)) {
            if (!PushNetworkState.isConnected(xmPushService)) {
                return
            }

            val delaySendPingMs = System.currentTimeMillis()
            val delayHandlePingMs = PushRuntime.isActive(xmPushService)

            JobScheduler.getInstance(xmPushService).schedule(PingJob(xmPushService, delaySendPingMs, delayHandlePingMs, 1), 0)
        } else {
            if (!PushNetworkState.isConnected(xmPushService)) {
                return
            }

            val delaySendPingMs = System.currentTimeMillis()
            val delayHandlePingMs = PushRuntime.isActive(xmPushService)

            JobScheduler.getInstance(xmPushService).schedule(PingJob(xmPushService, delaySendPingMs, delayHandlePingMs, 2), 0)
        }
    }

    override fun m(view: View, insets: WindowInsetsState, padding: l0_2): WindowInsetsState {
        // Type 4 treats delegate as a BottomAppBar; every other type treats it as a
        // DockedToolbarLayout.
        when (type) {
            4 -> {
                val bottomAppBar = delegate as BottomAppBar
                // Each of p0, q0 and r0 gates storing one inset. Only a changed left or right
                // inset triggers a refresh, so a new bottom inset alone is stored without one.
                if (bottomAppBar.p0) {
                    bottomAppBar.v0 = insets.bottomInset()
                }
                var shouldUpdate = false
                if (bottomAppBar.q0) {
                    shouldUpdate = bottomAppBar.x0 != insets.leftInset()
                    bottomAppBar.x0 = insets.leftInset()
                }
                if (bottomAppBar.r0) {
                    val paddingChanged = bottomAppBar.w0 != insets.rightInset()
                    bottomAppBar.w0 = insets.rightInset()
                    shouldUpdate = shouldUpdate || paddingChanged
                }
                // Example: x0 of 0 and a left inset of 24 set shouldUpdate, so both animators are
                // cancelled before I() and H() run.
                if (shouldUpdate) {
                    val animator: Animator? = bottomAppBar.g0
                    animator?.cancel()
                    val modeAnimator: Animator? = bottomAppBar.W
                    modeAnimator?.cancel()
                    bottomAppBar.I()
                    bottomAppBar.H()
                }
                return insets
            }
            else -> {
                val dockedToolbarLayout = delegate as DockedToolbarLayout
                val b = dockedToolbarLayout.b
                val a = dockedToolbarLayout.a
                // a and b are nullable Booleans for the top and bottom sides; padding is changed
                // unless both are false.
                if (a == null || b == null || a || b) {
                    val p = insets.impl.getInsets(655)
                    val bottomInset = p.bottom
                    val topInset = p.top
                    val layoutParams: ViewGroup.LayoutParams = view.layoutParams

                    // When a side's flag is null, its inset is used only if DockedToolbarLayout.a
                    // accepts the layout params with the given value and the layout fits system
                    // windows. An explicit true always uses the inset, and false uses 0.
                    val topPaddingDiff =
                        if (DockedToolbarLayout.a(dockedToolbarLayout, layoutParams, 48) && a == null
                                && dockedToolbarLayout.fitsSystemWindows) topInset else 0
                    val bottomPaddingDiff =
                        if (DockedToolbarLayout.a(dockedToolbarLayout, layoutParams, 80) && b == null
                                && dockedToolbarLayout.fitsSystemWindows) bottomInset else 0

                    val bottomPadding =
                        if (b != null) (if (!b) 0 else bottomInset) else bottomPaddingDiff
                    val topPadding = if (a != null) (if (!a) 0 else topInset) else topPaddingDiff

                    // Adds onto the passed padding object rather than replacing it. Example: a
                    // null, b false and a top inset of 30, with the check passing, raise padding.b
                    // by 30 and leave padding.d unchanged.
                    padding.b += topPadding
                    padding.d += bottomPadding

                    view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d)
                }
                return insets
            }
        }
    }

    override fun dismissSwipeView(child: View): Boolean {
        val baseDelegate = delegate as SwipeDismissBehavior<*>
        // Only when w(child) allows it is the view offset by one full width and made transparent,
        // both in a single step.
        val canSwipeDismissView = baseDelegate.w(child)
        if (canSwipeDismissView) {
            val isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
            // Moves left by the full width for start-to-end in RTL or end-to-start in LTR, and
            // right otherwise. Example: width 300, LTR and END_TO_START give -300.
            val targetX: Int = if (baseDelegate.d == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl || baseDelegate.d == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl) {
                -child.getWidth()
            } else {
                child.getWidth()
            }
            val registry = ViewStateCache.registry
            child.offsetLeftAndRight(targetX)
            child.setAlpha(0f)
            return true
        } else {
            return false
        }
    }

    override fun onMenuItemSelected(topMenu: Task, item: MenuItem): Boolean {
        // Reports every selection as not handled.
        return false
    }

    override fun onOpenSubMenu(subMenu: Task): Boolean {
        val appCompatDelegate = delegate as androidx.appcompat.app.k0_2
        // Only a root menu reaches the window callback, and only when F is set, the callback
        // exists and Q is clear; the method returns true in every case.
        if (subMenu === subMenu.rootMenu()) {
            if (appCompatDelegate.F) {
                val cb: Window.Callback? = appCompatDelegate.l.callback
                if (cb != null && !appCompatDelegate.Q) {
                    cb.onMenuOpened(108, subMenu)
                }
            }
        }
        return true
    }

    /**
     * Resumes the suspended coroutine held in delegate with the response; onFailure resumes it
     * with the exception instead, so the pair bridges this callback to one suspension.
     */
    override fun onSuccess(call: HttpCall, response: HttpResponse) {
        (delegate as Continuation<Any?>).resume(response)
    }

    override fun onFailure(call: HttpCall, t: Throwable) {
        (delegate as Continuation<Any?>).resumeWith(Result.failure(t))
    }

    override fun dispatchMenuChanged(item: Task) {
        val toolbar = delegate as Toolbar
        val exp: m_2? = toolbar.a_5.t
        // Listeners in G.b are notified only when a_5.t is absent or its h() is false; O receives
        // item in either case.
        if (exp == null || !exp.h()) {
            for (listener in toolbar.G.b as CopyOnWriteArrayList<MenuListener>) {
                (listener as q0_2).a.s(item)
            }
        }
        val overflowMenuButton: cn.thinkingdata.analytics.tasks.b_2? = toolbar.O
        overflowMenuButton?.h(item)
    }

    /**
     * Defaults for the node callbacks: no node, no focus and no handled action unless a subclass
     * overrides them.
     */
    open fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    open fun findFocus(focus: Int): NodeInfo? {
        return null
    }

    open fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    companion object {

        /**
         * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
         * other threads.
         */
        @Volatile
        @JvmField
        var sInstance: DelegateAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DelegateAdapter {
            // The unlocked test skips the lock once the instance is set, and the locked test stops
            // two racing threads from each creating one; the first caller's context is the one
            // kept.
            if (sInstance == null) {
                synchronized(DelegateAdapter::class.java) {
                    if (sInstance == null) {
                        sInstance = DelegateAdapter(context)
                    }
                }
            }
            return sInstance!!
        }

        /**
         * Increments the stored resend count while SIGQUIT resending is on and records the current uptime.
         */
        @JvmStatic
        fun recordSigQuitTime() {
            // Does nothing until getInstance has created the shared instance, or when its record
            // is null.
            val instance = sInstance ?: return
            val record = instance.delegate as RecordDisplay? ?: return
            if (NativeImpl.isResendSigQuit()) {
                try {
                    // Writes one more than the count read at startup. resendCount itself is not
                    // changed, so repeated calls in one process write the same value. Write errors
                    // go to d_2.d().
                    FileHelper.writeText(record.resendCountFile(), (record.resendCount + 1).toString(), false)
                } catch (e: Throwable) {
                    com.apm.lite.d_2.d()
                }
            }
            // The uptime and the flag are set whether or not resending is on.
            record.lastSigQuitUptime = SystemClock.uptimeMillis()
            record.sigQuitRecorded = true
        }

        /**
         * Reads the stored resend count; SIGQUIT resending stays on while the count is below two.
         */
        @JvmStatic
        fun initResendState() {
            val instance = sInstance ?: return
            val record = instance.delegate as RecordDisplay? ?: return
            val file: File = record.resendCountFile()
            try {
                // Example: a stored 1 turns resending on, recordSigQuitTime then stores 2, and the
                // next start reads 2 and turns it off.
                record.resendCount = Integer.decode(FileHelper.readText(file.absolutePath))
                if (record.resendCount >= 2) {
                    NativeImpl.setResendSigQuit(false)
                    return
                }
                NativeImpl.setResendSigQuit(true)
            } catch (e: IOException) {
                // An IOException while reading leaves resendCount unchanged and turns resending
                // on.
                NativeImpl.setResendSigQuit(true)
            } catch (e: Throwable) {
                // Any other failure, such as text that Integer.decode rejects, deletes the file
                // and leaves the resend setting as it was.
                FileHelper.delete(file)
            }
        }

    }


}
