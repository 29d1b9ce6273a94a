package com.lorrizo.voca.model.manager

import android.app.Application
import android.os.Handler
import android.os.Looper
import push.UmengPushInitializer
import java.util.concurrent.atomic.AtomicBoolean

/** Initializes privacy-review-controlled SDKs after app launch. */
object DeferredPrivacySdks {
    private const val MAIN_IDLE_TIMEOUT_MS = 3_000L

    fun init(app: Application) {
        // Starts immediately on the caller's thread; only the push SDK waits for the main thread.
        ReportManager.getInstance().init(app)
        runOnMainWhenIdle { UmengPushInitializer.init(app) }
    }

    @JvmStatic
    fun runOnce(fired: AtomicBoolean, block: () -> Unit) {
        if (fired.compareAndSet(false, true)) {
            block()
        }
    }

    private fun runOnMainWhenIdle(block: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        val fired = AtomicBoolean(false)
        // Runs the block at most once, whichever trigger comes first.
        val run = Runnable { runOnce(fired, block) }

        // Returning false unregisters this handler after one call; removeCallbacks drops the
        // pending fallback.
        Looper.getMainLooper().queue.addIdleHandler {
            handler.removeCallbacks(run)
            run.run()
            false
        }
        // Fallback in case the main thread never reports an idle gap.
        handler.postDelayed(run, MAIN_IDLE_TIMEOUT_MS)
    }
}
