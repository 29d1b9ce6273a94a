package com.lorrizo.voca.model.manager

import android.content.Context
import android.provider.Settings
import com.android.appfw.ContentViewGuard
import com.lorrizo.helper.utils.Logger
import com.tencent.bugly.crashreport.CrashReport

/**
 * Bugly crash reporting.
 * CrashReport init + [ContentViewGuard] reporter hook + caught-throwable reporting. Each call
 * is try/caught (垫底): a Bugly failure is logged, never crashes the host app.
 *
 * Init is idempotent (synchronized first-init).
 */
object BuglyManager {

    private const val TAG = "BuglyManager"

    private const val APP_ID = "YOUR_BUGLY_APP_ID"

    @Volatile
    private var initialized = false

    /**
     * Initialize CrashReport. Safe to call repeatedly and from multiple threads.
     */
    fun init(context: Context) {
        // Double-checked locking: the volatile flag lets later calls skip the lock, and the second
        // check stops two waiting threads from both initializing.
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            val app = context.applicationContext

            ReportManager.getInstance().prewarmChannel(app)
            val currentChannel = ReportManager.getInstance().getCurrentChannel()

            val userStrategy = CrashReport.UserStrategy(app).apply {
                appChannel = currentChannel
                // The version literal is repeated in the log line below; keep both in step.
                appVersion = "1.16.0"
                setAppPackageName(app.packageName)
                deviceID = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)   // per-device id, not an API credential
                setEnableANRCrashMonitor(true)
                setEnableNativeCrashMonitor(true)
            }
            runCatching {
                CrashReport.initCrashReport(app, APP_ID, false, userStrategy)
            }.onFailure {
                Logger.e(TAG, "bugly init failed: ${it.message}")   // 吞掉 init 异常, 不拖垮 boot
                // initialized stays false, so a later init call retries, and postCaught and
                // setUserId remain no-ops until then.
                return
            }
            // Set before the reporter hook is installed, so reports arriving through it pass the
            // initialized check in postCaught.
            initialized = true
            ContentViewGuard.reporter = { postCaught(it) }
            Logger.i(TAG, "bugly inited channel=$currentChannel " +
                    "version=1.16.0 debug=false")
        }
    }

    /** Report a handled throwable (垫底: never throws). No-op before [init]. */
    fun postCaught(t: Throwable) {
        if (!initialized) {
            Logger.e(TAG, "postCaught before init: ${t.message}")
            return
        }
        runCatching { CrashReport.postCatchedException(t) }
            .onFailure { Logger.e(TAG, "postCaught failed: ${it.message}") }
    }

    /** Bind crash reports to a user id. Best-effort; no-op before [init] or blank uid. */
    fun setUserId(uid: String) {
        if (!initialized || uid.isBlank()) return
        runCatching { CrashReport.setUserId(uid) }
            .onFailure { Logger.e(TAG, "setUserId failed: ${it.message}") }
    }
}
