/*
 * Holds two untyped fields, source and data, whose types depend on the constructor or caller, and
 * implements several callbacks that cast them as needed. The shared instance from getInstance
 * keeps a queue in data and a context in source, and scheduleRetry and retryPending post a delayed
 * task while that queue has entries. Other roles report a stored crash reason to the analytics SDK
 * and delete its file, collect matching text ranges as spans, send a JSON result and copy padding
 * for an insets listener. The class also opens a database connection under a thread lock and an
 * optional file lock, running either first-time setup or open-time settings.
 */
package push.core

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import cn.thinkingdata.analytics.TDPresetProperties
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.channels.FileChannel
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONException
import org.json.JSONObject

class CrashTracker : l1.b_2, cn.thinkingdata.analytics.g_2, o0.u_2, x0.o_2 {

    /**
     * Holds the file, context, random string, configuration or padding that the method in use
     * expects.
     */
    @JvmField
    var source: Any? = null

    /**
     * Holds the crash reason, queue, span wrapper, result sink or wrapped opener; d replaces it
     * with a span wrapper on the first match.
     */
    @JvmField
    var data: Any? = null

    constructor()

    constructor(data: Any?, source: Any?) {
        this.data = data
        this.source = source
    }

    constructor(configuration: androidx.room.y_2?, actual: l1.b_2) {
        this.source = configuration
        this.data = actual
    }

    constructor(source: FloatingActionButton?, data: a3.a_2?) {
        this.source = source
        this.data = data
    }

    /**
     * Does nothing unless crash tracking is on. A reason above 16384 UTF-8 bytes is passed through
     * n_2.b and decoded before being stored, and the property is left out when it appears in
     * disableList.
     */
    override fun a(sdkInstance: ThinkingAnalyticsSDK) {
        val reason = data as String
        if (!sdkInstance.mTrackCrash) {
            return
        }
        try {
            val properties = JSONObject()
            try {
                if (reason.toByteArray(Charsets.UTF_8).size > 16384) {
                    if (!TDPresetProperties.disableList.contains("#app_crashed_reason")) {
                        val afterChars = String(cn.thinkingdata.analytics.utils.n_2.b(reason), Charsets.UTF_8)
                        properties.put("#app_crashed_reason", afterChars)
                    }
                } else {
                    if (!TDPresetProperties.disableList.contains("#app_crashed_reason")) properties.put(
                        "#app_crashed_reason",
                        reason
                    )
                }
            } catch (e: UnsupportedEncodingException) {
                if (reason.length > 8192) {
                    if (!TDPresetProperties.disableList.contains("#app_crashed_reason")) properties.put(
                        "#app_crashed_reason",
                        reason.substring(0, 8192)
                    )
                }
            }
            // The source file is deleted only after the event is tracked; a JSONException skips
            // both steps and is swallowed.
            sdkInstance.trackAppCrashAndEndEvent(properties)
            (source as File).delete()
        } catch (e: JSONException) {
        }
    }

    /**
     * Reschedules only when the queue head exists and its c() returns true, so an empty queue does
     * nothing.
     */
    fun retryPending(tempDelay: Long) {
        val head = (data as ConcurrentLinkedQueue<*>).peek() as b2_2?
        if (head != null && head.c()) scheduleRetry(tempDelay)
    }

    /**
     * Ranges whose metadata already has the 4 bit set are skipped. Otherwise a span carrying the
     * metadata is added over [start, end).
     */
    override fun d(sequence: CharSequence, start: Int, end: Int, metadata: x0.x_2): Boolean {
        if ((metadata.c and 4) > 0) return true
        if (data as x0.a0_2? == null) {
            // The first match wraps the text once, reusing it when it is already Spannable, and
            // later matches add spans to the same wrapper.
            val s = if (sequence is Spannable) sequence else SpannableString(sequence)
            data = x0.a0_2(s)
        }
        val spanForCache = x0.y_2(metadata)
        (data as x0.a0_2).setSpan(spanForCache, start, end, 33)
        return true
    }

    /**
     * Null when d never added a span.
     */
    override fun getResult(): Any? = data as x0.a0_2?

    fun sendResult(result: JSONObject?, status: String?, success: Boolean) {
        // Sends one JSON object to data's a(), holding success, the random value from source, the
        // result code and the status. On a JSONException nothing is sent.
        try {
            (data as t2.i_2).a(
                JSONObject()
                    .put("success", success)
                    .put("random", source as String?)
                    .put("code", result)
                    .put("status", status)
            )
        } catch (e: JSONException) {
        }
    }

    /**
     * Gives the listener a fresh copy of the four padding values, so changes made through the copy
     * do not alter the object in source.
     */
    override fun f(act: View, insets: o0.w1_2): o0.w1_2 {
        val listener = data as com.google.android.material.internal.k0_2
        val padding = source as com.google.android.material.internal.l0_2
        val copy = com.google.android.material.internal.l0_2().also {
            it.a = padding.a
            it.b = padding.b
            it.c = padding.c
            it.d = padding.d
        }
        return listener.m(act, insets, copy)
    }

    /**
     * Posts a task to n5_2.a's handler after tempDelay ms, and only while the queue holds entries.
     * Inside run, this refers to the new z1_2 object, not the tracker.
     */
    fun scheduleRetry(tempDelay: Long) {
        if (!(data as ConcurrentLinkedQueue<*>).isEmpty()) {
            z1_2(this).run {
                val holder = n5_2.a
                holder.b.postDelayed(androidx.recyclerview.widget.f_2(26, holder, this), tempDelay)
            }
        }
    }

    /**
     * Opens the database while holding the thread lock for the whole call and the file lock only
     * while the connection is being prepared.
     */
    override fun h(fileName: String): l1.a_2 {
        val configuration = source as androidx.room.y_2
        // ":memory:" is kept as is; any other name becomes an absolute path from the context's
        // database directory.
        val dbName = if (fileName != ":memory:") {
            configuration.c.a.getDatabasePath(fileName).absolutePath
        } else {
            fileName
        }
        // The second argument is true only for a file database when neither a nor b is set on the
        // configuration.
        val lock = g1.b_2(
            dbName,
            !configuration.a && !configuration.b && dbName != ":memory:"
        )
        val threadLock = lock.a
        threadLock.lock()
        val fileLock = lock.b
        // Stays true unless acquiring the file lock itself fails.
        var fileLockAcquired = true
        try {
            try {
                fileLock?.x()
            } catch (exception: Throwable) {
                fileLockAcquired = false
                throw exception
            }
            try {
                // b is true only while the setup below runs, so re-entering h from that setup
                // fails here instead of recursing.
                if (configuration.b) {
                    throw IllegalStateException(
                        "Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?"
                    )
                }
                val connection = (data as l1.b_2).h(dbName)
                if (!configuration.a) {
                    try {
                        configuration.b = true
                        androidx.room.y_2.a(configuration, connection)
                    } finally {
                        configuration.b = false
                    }
                } else {
                    androidx.room.y_2.b(connection)
                    if (configuration.c.g == androidx.room.c0_2.WRITE_AHEAD_LOGGING) {
                        j3.d_2.q("PRAGMA synchronous = NORMAL", connection)
                    } else {
                        j3.d_2.q("PRAGMA synchronous = FULL", connection)
                    }
                    configuration.d.onOpen(connection)
                }
                return connection
            } finally {
                // The channel is closed and cleared whether or not opening succeeded, while the
                // thread lock is still held.
                if (fileLock != null) {
                    val channel = fileLock.b as FileChannel?
                    if (channel != null) {
                        try {
                            channel.close()
                        } finally {
                            fileLock.b = null
                        }
                    }
                }
            }
        } catch (exception: Throwable) {
            // Errors other than a failed file lock are rethrown unchanged. A file-lock failure is
            // wrapped with a hint about the database name.
            if (fileLockAcquired) {
                throw exception
            }
            throw IllegalStateException(
                "Unable to open database '" + dbName + "'. Was a proper path / name used in Room's database builder?",
                exception
            )
        } finally {
            threadLock.unlock()
        }
    }

    /**
     * Delegates to the wrapped opener in data.
     */
    override fun i(): Boolean = (data as l1.b_2).i()

    companion object {
        @JvmField
        @Volatile
        var instance: CrashTracker? = null

        // Creates the shared instance once and always stores the latest context on it.
        @JvmStatic
        fun getInstance(context: Context?): CrashTracker {
            // A new instance starts with one a2_2 entry queued and a retry posted with no delay.
            if (instance == null) {
                synchronized(CrashTracker::class.java) {
                    if (instance == null) {
                        val tracker = CrashTracker()
                        val queue = ConcurrentLinkedQueue<Any?>()
                        tracker.data = queue
                        tracker.source = context
                        queue.add(a2_2(tracker))
                        tracker.scheduleRetry(0L)
                        instance = tracker
                    }
                }
            }
            // This overwrite happens on every call, so passing null clears the stored context.
            instance!!.source = context
            return instance!!
        }
    }
}
