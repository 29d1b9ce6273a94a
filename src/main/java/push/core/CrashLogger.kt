/*
 * Holds one untyped target object and implements several unrelated callback interfaces, each
 * casting target to the type it needs before acting on it. The constructor or caller decides what
 * target is, such as a context, a database configuration, a map, a pending result, a pager holder,
 * a menu presenter, a string or an insets layout. Only the methods matching the stored type can
 * run without a ClassCastException. Crash reporting creates a locked directory under a root
 * derived from the context and builds a Java crash report with timing fields. The companion object
 * lazily creates a shared instance with no target.
 */
package push.core

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import anet.channel.util.StringUtils
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.apm.lite.CrashType
import com.apm.lite.nativecrash.NativeImpl
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.ss.android.ttvecamera.TEFrameSizei
import java.io.File
import java.util.HashMap

open class CrashLogger : l.v_2, p0.p_2, cn.thinkingdata.analytics.g_2, o0.u_2, l1.b_2, sb.g_2<Any?>, x0.o_2 {

    /**
     * Every method below reads this field, so whichever constructor or caller set it decides which
     * of them can run.
     */
    @JvmField
    var target: Any? = null

    constructor()

    constructor(target: Any?) {
        this.target = target
    }

    constructor(openHelper: m1.b_2) {
        target = openHelper
    }

    constructor(width: Int, height: Int) {
        target = TEFrameSizei(width, height)
    }

    /**
     * Checks that the requested name matches the configured database before opening. A null
     * configured name accepts only ":memory:", so asking for "app.db" then fails require with
     * IllegalArgumentException.
     */
    override fun h(fileName: String): l1.a_2 {
        val configuration = target as m1.b_2
        val databaseName = configuration.databaseName
        if (databaseName == null) {
            require(fileName == ":memory:") {
                com.ss.bytertc.engine.handler.a_2.o(
                    "This driver is configured to open an in-memory database but a file-based named '",
                    fileName, "' was requested."
                )
            }
        } else {
            // Names that differ as strings still pass when gb.g_2.c0 gives the same value for
            // both.
            require(databaseName == fileName || gb.g_2.c0(databaseName) == gb.g_2.c0(fileName)) {
                "This driver is configured to open a database named " +
                    "'${configuration.databaseName}' but '$fileName' was requested."
            }
        }
        return o1.a_2(configuration.w())
    }

    override fun i() = true

    /**
     * Creates the crash directory under the root derived from the context target and registers its
     * name. It then takes a native lock on a "lock" file inside that directory before assembling a
     * Java crash report.
     */
    fun writeCrashReport(crashTime: Long, nativeThread: Thread, throwable: Throwable, dirName: String, currentRuntime: String, isMainThread: Boolean) {
        val directory = File(s2.b_2.b(target as Context), dirName)
        val registry = n4.b_2.b()
        val name = directory.name
        // The directory name is recorded in registry.f before the directory is created on disk.
        registry.f.put(name, Any())
        directory.mkdirs()
        val lockFile = File(directory, "lock")
        // If creating or locking the file fails, com.apm.lite.d_2.d() is called and the report
        // still proceeds.
        try {
            lockFile.createNewFile()
            NativeImpl.doLock(lockFile.absolutePath)
        } catch (t: Throwable) {
            com.apm.lite.d_2.d()
        }
        val throwableFlag = t4.g_2.o(throwable)
        val crashHandler = h.a()
        val type = CrashType.JAVA
        val assembler = n4.c_2(this, throwable, throwableFlag, crashTime, currentRuntime, isMainThread, nativeThread, dirName, directory, 0)
        var report: m4.a_2? = null
        if (type != null) {
            val builder = crashHandler.f(type)
            if (builder != null) {
                report = builder.c(null, assembler, true)
            }
        }
        // This is the time elapsed since crashTime. For a crash 2500 ms ago it is 2500, written
        // through l as "2500" and through c as "2" after integer division.
        val baseCrashTime = System.currentTimeMillis() - crashTime
        // Failures while adding these fields are caught and not rethrown.
        try {
            report!!.c("crash_type", "normal")
            report.l("crash_cost", baseCrashTime.toString())
            report.c("crash_cost", (baseCrashTime / 1000L).toString())
        } catch (t: Throwable) {
            com.apm.lite.d_2.d()
        }
    }

    /**
     * Forwards a successful response to the pending result held in target, while g below forwards
     * failures to the same object.
     */
    @Suppress("UNCHECKED_CAST")
    override fun k(call: sb.d_2<Any?>, response: sb.p0_2<Any?>) {
        (target as sb.h<Any?>).complete(response)
    }

    /**
     * True only when target is a non-empty map whose seven listed keys all hold non-empty text. A
     * missing key yields null and fails the check.
     */
    @Suppress("UNCHECKED_CAST")
    fun hasRequiredFields(): Boolean {
        val data = target as HashMap<Any?, Any?>?
        return data != null && !data.isEmpty() &&
            !TextUtils.isEmpty(data["process_name"] as CharSequence?) &&
            !TextUtils.isEmpty(data["crash_thread_name"] as CharSequence?) &&
            !TextUtils.isEmpty(data["pid"] as CharSequence?) &&
            !TextUtils.isEmpty(data["tid"] as CharSequence?) &&
            !TextUtils.isEmpty(data["start_time"] as CharSequence?) &&
            !TextUtils.isEmpty(data["crash_time"] as CharSequence?) &&
            !TextUtils.isEmpty(data["signal_line"] as CharSequence?)
    }

    @Suppress("UNCHECKED_CAST")
    override fun g(call: sb.d_2<Any?>, error: Throwable) {
        (target as sb.h<Any?>).completeExceptionally(error)
    }

    /**
     * Moves the pager in target.e to one page past the clicked view's current item, for example
     * from 2 to 3, and only when that pager's r is true. The click is always reported as handled.
     */
    override fun b(view: View): Boolean {
        val pager = view as ViewPager2
        val holder = target as h
        val currentItem = pager.currentItem + 1
        val viewPager = holder.e as ViewPager2
        if (viewPager.r) {
            viewPager.e(currentItem)
        }
        return true
    }

    /**
     * For a menu of type l.c0_2, calls z.k().c(false) first, then passes the close event on to the
     * presenter's callback when one is set.
     */
    override fun c(menu: l.k_2?, allMenusAreClosing: Boolean) {
        if (menu is l.c0_2) {
            menu.z.k().c(false)
        }
        val callback = (target as androidx.appcompat.widget.m_2).e
        callback?.c(menu, allMenusAreClosing)
    }

    /**
     * Compares the range [start, end) with the string in target. On a match it keeps the low two
     * bits of metadata.c and sets the 4 bit (7 stays 7, 9 becomes 5), then returns false;
     * otherwise it returns true. CrashTracker.d skips entries with that bit set.
     */
    override fun d(sequence: CharSequence, start: Int, end: Int, metadata: x0.x_2): Boolean {
        val matcher = sequence.subSequence(start, end)
        return if (TextUtils.equals(matcher, target as String?)) {
            metadata.c = metadata.c and 3 or 4
            false
        } else {
            true
        }
    }

    /**
     * Stores a small JSON text under key, so g = 12 and o = 340 give {"oneWayTime" : 12,
     * "totalSize" : 340}. Blank keys are ignored, and 48 is only the builder's starting capacity.
     */
    @Suppress("UNCHECKED_CAST")
    fun putTimingStats(key: String?, stats: k2.a_2) {
        if (StringUtils.isBlank(key)) return
        val builder = StringBuilder(48).append("{\"oneWayTime\" : ").append(stats.g).append(", \"totalSize\" : ").append(stats.o).append("}")
        (target as MutableMap<Any?, Any?>).put(key, builder.toString())
    }

    /**
     * Returns false for the presenter's own item c. For any other item it records item.A.a in
     * presenter.y and returns the callback's answer, or false when there is no callback.
     */
    override fun e(item: l.k_2?): Boolean {
        val presenter = target as androidx.appcompat.widget.m_2
        if (item === presenter.c) return false
        presenter.y = (item as l.c0_2).A.a
        val callback = presenter.e
        if (callback != null) {
            return callback.e(item)
        }
        return false
    }

    companion object {
        /**
         * Volatile so that the double-checked lock in getInstance sees a fully constructed object.
         */
        @JvmField
        @Volatile
        var instance: CrashLogger? = null

        @JvmStatic
        fun getInstance(): CrashLogger {
            if (instance == null) {
                synchronized(CrashLogger::class.java) {
                    if (instance == null) {
                        instance = CrashLogger()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Lazily creates the rect on the layout and fills it from the insets in left, top, right,
     * bottom order (b, d, c, a). Drawing is turned off when impl.k() equals f0.d_2.e or a_5 is
     * null.
     */
    override fun f(view: View, insets: o0.w1_2): o0.w1_2 {
        val layout = target as ScrimInsetsFrameLayout
        if (layout.b == null) {
            layout.b = Rect()
        }
        val rect = layout.b
        val impl = insets.a
        rect.set(insets.b(), insets.d(), insets.c(), insets.a())

        layout.e(insets)
        layout.setWillNotDraw(impl.k() == f0.d_2.e || layout.a_5 == null)
        layout.postInvalidateOnAnimation()
        return impl.c()
    }

    /**
     * Hands target and the SDK to the plugin helper, then flushes the SDK.
     */
    override fun a(sdk: ThinkingAnalyticsSDK) {
        cn.thinkingdata.analytics.utils.plugin.b_2.a(target as cn.thinkingdata.analytics.utils.plugin.a_2?, sdk)
        sdk.flush()
    }

    /**
     * Returns the instance itself.
     */
    override fun getResult(): Any = this
}
