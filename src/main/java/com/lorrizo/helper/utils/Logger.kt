/*
 * Log facade. Each call takes a tag and a message, or a message alone, and an optional Throwable
 * as its last argument: Logger.i(tag, msg), Logger.e(tag, msg, t), Logger.i(msg). With debug mode
 * off, only warnings and errors are written.
 */
package com.lorrizo.helper.utils

import android.util.Log

object Logger {
    private const val DEFAULT_TAG = "Voca"

    @Volatile
    private var debug = true

    @JvmStatic
    val modeDebug: Boolean
        get() = debug

    @JvmStatic
    fun setModeDebug(enabled: Boolean) {
        debug = enabled
    }

    @JvmStatic
    fun d(vararg args: Any?) = write(Log.DEBUG, args)

    @JvmStatic
    fun i(vararg args: Any?) = write(Log.INFO, args)

    @JvmStatic
    fun w(vararg args: Any?) = write(Log.WARN, args)

    @JvmStatic
    fun e(vararg args: Any?) = write(Log.ERROR, args)

    private fun write(priority: Int, args: Array<out Any?>) {
        if (!debug && priority < Log.WARN) return
        val error = args.lastOrNull() as? Throwable
        val parts = if (error != null) args.dropLast(1) else args.toList()
        // With one part it is the message; with more, the first is the tag.
        val tag = if (parts.size > 1) parts[0].toString() else DEFAULT_TAG
        val message = (if (parts.size > 1) parts.drop(1) else parts).joinToString(" ")
        Log.println(priority, tag, if (error != null) message + "\n" + Log.getStackTraceString(error) else message)
    }
}
