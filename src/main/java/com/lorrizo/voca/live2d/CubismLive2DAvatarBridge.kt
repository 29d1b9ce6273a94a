package com.lorrizo.voca.live2d

import android.app.Activity
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lorrizo.voca.live2d.cubism.LAppDefine
import com.lorrizo.voca.live2d.cubism.LAppDelegate
import com.lorrizo.voca.live2d.cubism.LAppLive2DManager
import com.lorrizo.voca.live2d.cubism.LAppModel
import com.lorrizo.voca.model.avatar.Live2DAvatarBridge
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Live2D bridge that wraps LAppDelegate + LAppLive2DManager; the model-loaded state is
 * exposed as the `isModelLoaded` StateFlow and through a first-paint callback. */
class CubismLive2DAvatarBridge(
    private val glSurfaceView: GLSurfaceView,
    activity: Activity,
) : Live2DAvatarBridge {

    private val _isModelLoaded = MutableStateFlow(false)
    val isModelLoaded: StateFlow<Boolean> = _isModelLoaded.asStateFlow()

    /** Last lip-sync volume, clamped to 0..1. */
    @Volatile
    private var currentLipSyncVolume: Float = 0f
    @Volatile private var disposed = false
    @Volatile private var firstPaintApplier: (() -> Any?)? = null
    @Volatile private var glThread: Thread? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * This runs on the main thread, while the probe is only queued to the GL thread. The flag
     * check below usually sees the value from before this probe, so polling may repeat once more
     * before it stops.
     */
    private val pollModelReady = object : Runnable {
        override fun run() {
            if (disposed) return
            runOnGl { currentModel() }   // probe; currentModel updates the flow
            if (!_isModelLoaded.value) {
                mainHandler.postDelayed(this, POLL_INTERVAL_MS)
            }
        }
    }

    init {
        // The callback is registered before onStart, so any load that the start triggers still
        // reaches it.
        LAppLive2DManager.setOnModelLoaded {
            // Capture GL thread so runOnGl can execute immediately if called from here.
            glThread = Thread.currentThread()
            Log.i("AvatarFlicker", "[GL] onModelLoaded fired, thread=${Thread.currentThread().name}, applier=${firstPaintApplier != null}")
            if (!_isModelLoaded.value) _isModelLoaded.value = true
            // Run the first-paint applier once the model is loaded.
            firstPaintApplier?.invoke()
            Log.i("AvatarFlicker", "[GL] onModelLoaded done")
        }

        // Start the delegate if it has no view yet.
        if (LAppDelegate.getInstance().getView() == null) {
            LAppDelegate.getInstance().onStart(activity)
        }

        // Poll until the model is ready, as a fallback to the load callback.
        mainHandler.postDelayed(pollModelReady, POLL_INTERVAL_MS)
    }

    /** Return the first model, or null while the SDK isn't ready.
     *  A null result makes the public ops no-ops. */
    private fun currentModel(): LAppModel? {
        if (com.live2d.sdk.cubism.framework.CubismFramework.getIdManager() == null) {
            Log.w(TAG, "currentModel: idManager not ready")
            return null
        }
        val mgr = LAppLive2DManager.getInstance()
        if (mgr.getModelNum() == 0) {
            Log.w(TAG, "currentModel: modelNum=0")
            return null
        }
        val m = mgr.getModel(0)
        // This probe also marks the flow loaded, so readiness is reported even if the load
        // callback was missed.
        if (m != null && !_isModelLoaded.value) {
            _isModelLoaded.value = true
            Log.i(TAG, "model first ready: $m")
        }
        return m
    }

    /** Execute block on the GL thread. If already on GL thread, run inline (callbacks from
     *  queueEvent are already on GL thread — avoid deadlock from re-queueing). */
    private fun runOnGl(block: () -> Unit) {
        // glThread stays null until the first onModelLoaded callback, so every call before then is
        // queued rather than run inline.
        val t = glThread
        if (t != null && t === Thread.currentThread()) {
            block()
            return
        }
        glSurfaceView.queueEvent(block)
    }

    override fun loadModel(assetModelDir: String) {
        runOnGl {
            // Defer while the Cubism framework is not initialized.
            if (com.live2d.sdk.cubism.framework.CubismFramework.getIdManager() == null) {
                Log.d(TAG, "loadModel deferred: CubismFramework not initialized yet")
                return@runOnGl
            }
            // The directory argument is not used; the manager's scene 0 is (re)loaded.
            val mgr = LAppLive2DManager.getInstance()
            if (mgr.getModelNum() > 0) {
                mgr.changeScene(0)
            } else {
                Log.w(TAG, "loadModel: no model found under assets/${LAppDefine.ResourcePath.ROOT.path}")
            }
        }
    }

    override fun playRandomMotion() {
        playMotion(LAppDefine.MotionGroup.IDLE.id, -1, Live2DAvatarBridge.MotionPriority.IDLE)
    }

    override fun playMotion(group: String, index: Int, priority: Live2DAvatarBridge.MotionPriority) {
        runOnGl {
            val m = currentModel() ?: return@runOnGl
            val sdkPriority = priority.toSdkPriority()
            // A negative index picks a random motion from the group.
            if (index < 0) m.startRandomMotion(group, sdkPriority, null, null)
            else m.startMotion(group, index, sdkPriority, null, null)
        }
    }

    override fun setLipSyncVolume(volume: Float) {
        // For example, 1.5 is stored as 1.0 and -0.2 as 0.0.
        currentLipSyncVolume = volume.coerceIn(0f, 1f)
        runOnGl { currentModel()?.setLipSyncValue(currentLipSyncVolume) }
    }

    override fun setPartColor(partId: String, hexColor: String) {
        // Empty ids or colors return before anything is queued on the GL thread.
        if (partId.isEmpty() || hexColor.isEmpty()) return
        val rgba = parseHexColor(hexColor) ?: return
        runOnGl {
            currentModel()?.setMultiplyColorByDrawableId(partId, rgba[0], rgba[1], rgba[2], rgba[3])
        }
    }

    override fun setPartVisible(partId: String, visible: Boolean) {
        if (partId.isEmpty()) return
        runOnGl {
            currentModel()?.setPartVisibleById(partId, visible)
        }
    }

    override fun setPartVisible(partIds: Collection<String>, visible: Boolean) {
        if (partIds.isEmpty()) return
        // The ids are copied now, so later changes to the caller's collection do not affect the
        // loop on the GL thread.
        val ids = partIds.toList()
        runOnGl {
            val m = currentModel() ?: return@runOnGl
            for (id in ids) m.setPartVisibleById(id, visible)
        }
    }

    override fun dispose() {
        disposed = true
        mainHandler.removeCallbacks(pollModelReady)
        firstPaintApplier = null

        // Release on the GL thread and wait briefly for it to finish.
        val done = CountDownLatch(1)
        val released = AtomicBoolean(false)
        // In the order manager, then delegate stop, then destroy.
        fun release() {
            LAppLive2DManager.releaseInstance()
            LAppDelegate.getInstance().onStop()
            LAppDelegate.getInstance().onDestroy()
        }
        try {
            // Release is queued so it runs after any GL work already queued. The latch is counted
            // down in finally, so a throwing release still unblocks the wait.
            glSurfaceView.queueEvent {
                try {
                    if (released.compareAndSet(false, true)) release()
                } catch (t: Throwable) {
                    Log.e(TAG, "dispose on GL thread failed", t)
                } finally {
                    done.countDown()
                }
            }
            // If the GL thread has not started the release in time, release on the calling thread instead.
            if (!done.await(1500, TimeUnit.MILLISECONDS) && released.compareAndSet(false, true)) {
                Log.w(TAG, "dispose: GL thread did not drain within timeout; releasing on main as fallback")
                release()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "dispose: queueEvent threw", t)
            release()
        }
    }

    /** Hook for the Activity lifecycle. */
    fun onPause() {
        glSurfaceView.onPause()
        LAppDelegate.getInstance().onPause()
    }

    fun onResume(activity: Activity) {
        // Observers see false until the load callback or a probe sets the flag again.
        _isModelLoaded.value = false  // wait for the model again after resume
        glSurfaceView.onResume()
    }

    /** Register a callback invoked right after model load on the GL thread. One slot only —
     *  overwrites prior. */
    fun setFirstPaintApplier(applier: () -> Any?) {
        firstPaintApplier = applier
        // If the model is already ready, fire now.
        if (_isModelLoaded.value) runOnGl { firstPaintApplier?.invoke() }
    }

    /** Dispatch to the GL thread, then run block on the main thread. */
    fun runAfterGl(block: () -> Any?) {
        // The block reaches the main thread only after the GL queue has drained up to this event,
        // so earlier queued GL work has run first.
        runOnGl { mainHandler.post { block() } }
    }
    fun setMotionGroupFadeTimes(group: String, fadeInSeconds: Float, fadeOutSeconds: Float) {
        runOnGl {
            currentModel()?.setMotionFadeTimesForGroup(group, fadeInSeconds, fadeOutSeconds)
        }
    }
    fun setMotionGroupLoop(group: String, loop: Boolean) {
        runOnGl { currentModel()?.setMotionLoopForGroup(group, loop) }
    }

    /** Map the bridge priority enum onto the SDK's Priority values. */
    private fun Live2DAvatarBridge.MotionPriority.toSdkPriority(): Int = when (this) {
        Live2DAvatarBridge.MotionPriority.NONE   -> com.lorrizo.voca.live2d.cubism.LAppDefine.Priority.NONE.priority
        Live2DAvatarBridge.MotionPriority.IDLE   -> com.lorrizo.voca.live2d.cubism.LAppDefine.Priority.IDLE.priority
        Live2DAvatarBridge.MotionPriority.NORMAL -> com.lorrizo.voca.live2d.cubism.LAppDefine.Priority.NORMAL.priority
        Live2DAvatarBridge.MotionPriority.FORCE  -> com.lorrizo.voca.live2d.cubism.LAppDefine.Priority.FORCE.priority
    }

    /** Parse `#RRGGBB` / `#RRGGBBAA` (the `#` is optional) to normalized RGBA floats. */
    internal fun parseHexColor(hex: String): FloatArray? {
        // For example, "#FF8000" gives 1.0, 0.502, 0.0, 1.0 (128 / 255), with alpha defaulting to
        // 1. A non-hex pair or any other length gives null.
        val s = hex.removePrefix("#")
        fun byte(offset: Int): Float? = try {
            s.substring(offset, offset + 2).toInt(16) / 255f
        } catch (_: Exception) {
            null
        }
        return when (s.length) {
            6 -> {
                val r = byte(0) ?: return null
                val g = byte(2) ?: return null
                val b = byte(4) ?: return null
                floatArrayOf(r, g, b, 1f)
            }
            8 -> {
                val r = byte(0) ?: return null
                val g = byte(2) ?: return null
                val b = byte(4) ?: return null
                val a = byte(6) ?: return null
                floatArrayOf(r, g, b, a)
            }
            else -> null
        }
    }

    companion object {
        private const val TAG = "Live2D/Cubism"
        private const val POLL_INTERVAL_MS = 100L

        // Entry points of the deferred calls in BridgeCallable, BridgeReadyCallable,
        // DispatchCallable, DispatchRunnable and SettingsCallable.
        @JvmStatic fun lambdaSetMotionGroupLoop(bridge: CubismLive2DAvatarBridge, group: String, loop: Boolean) =
            bridge.setMotionGroupLoop(group, loop)
        @JvmStatic fun lambdaSetPartVisible(bridge: CubismLive2DAvatarBridge, partId: String, visible: Boolean) =
            bridge.setPartVisible(partId, visible)
        @JvmStatic fun lambdaSetPartVisibleList(bridge: CubismLive2DAvatarBridge, partIds: List<String>, visible: Boolean) =
            bridge.setPartVisible(partIds, visible)
        @JvmStatic fun lambdaSetFirstPaintApplierOnGl(bridge: CubismLive2DAvatarBridge) =
            bridge.runOnGl { bridge.firstPaintApplier?.invoke() }
        @JvmStatic fun lambdaPollModelReady(bridge: CubismLive2DAvatarBridge) = bridge.pollModelReady.run()
        @JvmStatic fun lambdaPostToGl(bridge: CubismLive2DAvatarBridge, block: () -> Any?) = bridge.runOnGl { block() }
        @JvmStatic fun lambdaRunAfterGl(block: () -> Any?) = lambdaPost(block)
        @JvmStatic fun lambdaPost(block: () -> Any?) {
            Handler(Looper.getMainLooper()).post { block() }
        }
        @JvmStatic fun lambdaSetPartColor(bridge: CubismLive2DAvatarBridge, partId: String, rgba: FloatArray) =
            bridge.runOnGl { bridge.currentModel()?.setMultiplyColorByDrawableId(partId, rgba[0], rgba[1], rgba[2], rgba[3]) }
    }
}
