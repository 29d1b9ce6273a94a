/*
 * Manages a call's audio focus, its output device route and a delayed restore of the normal audio
 * mode on one AudioManager. Route applications and releases are queued on a single background
 * thread, so they run one at a time in the order they were submitted. Focus calls run on the
 * caller's thread, and mode resets run on mainHandler. applyRoute switches to communication mode,
 * picks a device, records the chosen type and reports it to CallAudioRoute. releaseRoute sets
 * released, so routing stays skipped until startDeviceWatch clears it.
 */
package com.lorrizo.voca.model.realtime

import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import com.lorrizo.helper.utils.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 通话音频路由管理器。持有 AudioManager 句柄，封装三段逻辑：
 * 音频焦点 -> 设备监听 / 选路 / 释放 -> 延迟恢复音频模式。
 *
 * 选路具体逻辑由 [CallAudioRoute] 接管（本类只做调用转发与状态持有）。
 * 焦点重新获得时通过 [onAudioFocusRegained] 通知上层。
 *
 * 选路执行统一放在单线程后台 executor。
 */
class RtcAudioRouteManager(
    private val audioManager: AudioManager,
    private val mainHandler: Handler,
) {

    companion object {
        /**
         * Passed as the first argument of CallAudioRoute.onRouteApplied on every reported route.
         */
        private const val LINK = "volce"
        private const val TAG = "RtcAudioRouteManager"

        /**
         * Used as the executor's thread factory, so the route thread carries a fixed, recognisable
         * name.
         */
        @JvmStatic
        fun newRouteThread(runnable: Runnable): Thread = Thread(runnable, "volce-audio-route")
    }

    /**
     * 音频焦点重新获得（AUDIOFOCUS_GAIN）时的上层回调。
     */
    var onAudioFocusRegained: (() -> Unit)? = null

    /**
     * Kept so abandonAudioFocusRequest receives the same request object that was used to gain
     * focus.
     */
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Holds the pending reset so a later schedule or cancel can remove it from mainHandler.
     */
    private var resetAudioModeRunnable: Runnable? = null

    /**
     * Because there is one worker thread, an applyRoute queued before a release always finishes
     * before runReleaseRoute starts.
     */
    private val routeExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(::newRouteThread)

    // 本会话 SDK>=31 分支的选路结果，release 时用于清除自选设备。
    private var selectedType: Int? = null

    // 最近一次实际选到的 device type，供设备监听读取；release 时清空。
    @Volatile private var lastSelectedType: Int? = null

    // released 由 releaseRoute() 设置；applyRoute 读它跳过选路。
    private var released = false

    private val deviceWatcher = CallAudioDeviceWatcher(audioManager, mainHandler)

    // 获取音频焦点；焦点重新获得时触发 [onAudioFocusRegained]
    fun requestAudioFocus() {
        // Any failure while building or requesting is swallowed, and the granted or denied result
        // is not checked.
        runCatching {
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

            // The listener reacts only to a regained AUDIOFOCUS_GAIN; loss notifications do
            // nothing here.
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener { change ->
                    if (change == AudioManager.AUDIOFOCUS_GAIN) {
                        onAudioFocusRegained?.invoke()
                    }
                }
                .build()

            // Stored before the request call, so abandonAudioFocus can still pass it if the
            // request itself throws.
            focusRequest = request
            audioManager.requestAudioFocus(request)
        }
    }

    // 释放音频焦点
    fun abandonAudioFocus() {
        runCatching {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        }
        // Cleared even when abandoning fails, so a second call does nothing.
        focusRequest = null
    }

    // 延迟 200 毫秒后还原为正常的音频模式
    fun scheduleResetAudioMode() {
        // Repeated calls keep only the newest post: calls at 0 ms and 150 ms give a single reset
        // at 350 ms.
        resetAudioModeRunnable?.let { mainHandler.removeCallbacks(it) }
        val runnable = Runnable { runScheduleResetAudioMode() }
        resetAudioModeRunnable = runnable
        mainHandler.postDelayed(runnable, 200)
    }

    fun cancelPendingAudioModeReset() {
        resetAudioModeRunnable?.let { mainHandler.removeCallbacks(it) }
        resetAudioModeRunnable = null
    }

    // 在后台 executor 上执行一次选路；preferType 为偏好的设备类型，null 表示不带偏好。
    fun ensureCallAudioRoute(preferType: Int? = null) {
        // Returns at once and only enqueues the work; preferType reaches applyRoute unchanged.
        routeExecutor.execute { applyRoute(preferType) }
    }

    private fun applyRoute(preferType: Int?) {
        // After runReleaseRoute, every queued or later request returns here until startDeviceWatch
        // resets the flag.
        if (released) return
        // 系统来电占用通话链路时跳过本次选路
        val currentMode = runCatching { audioManager.mode }.getOrNull()
        if (currentMode == AudioManager.MODE_IN_CALL) {
            Logger.i(TAG, "系统来电占用通话链路，跳过本次选路")
            return
        }
        runCatching { audioManager.mode = AudioManager.MODE_IN_COMMUNICATION }

        // 快照当前输出设备类型；<31 分支外放开关只看外接设备有无（有→关 / 无→开）。
        val outputTypes = runCatching {
            // A failed query yields an empty list; below Android 12 that means no external device,
            // so the speakerphone is turned on.
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
        }.getOrDefault(emptyList())

        val routeType: Int
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Takes the first type in EXTERNAL_PRIORITY order that is present, not the first type
            // the system lists.
            val externalType = CallAudioRoute.EXTERNAL_PRIORITY.firstOrNull { it in outputTypes }
            runCatching { audioManager.isSpeakerphoneOn = externalType == null }
            Logger.i(TAG, "系统低于 12，按外放开关选路 外接=$externalType")
            // This branch never writes selectedType or lastSelectedType, so on these versions the
            // device watcher always reads null.
            routeType = externalType ?: AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
        } else {
            val preferred =
                runCatching { CallAudioRoute.applyPreferred(audioManager, preferType) }
            // An exception from applyPreferred is logged and then handled like an empty result.
            preferred.exceptionOrNull()?.let { Logger.w(TAG, "选路异常: ${it.message}") }
            val chosen = preferred.getOrNull()?.type
            // When applyPreferred throws or selects no device, selectedType and lastSelectedType
            // keep their previous values and onRouteApplied is not called.
            if (chosen != null) {
                selectedType = chosen
                lastSelectedType = chosen
                routeType = chosen
            } else {
                // 未得到选路结果时不通知
                return
            }
        }
        // 通知本次生效的选路设备类型及当前输出设备列表
        CallAudioRoute.onRouteApplied(LINK, outputTypes, routeType)
    }

    // 释放通话音频路由（在后台 executor 上执行）
    fun releaseRoute() {
        // Enqueued behind pending applyRoute work; anything submitted after this is skipped
        // because released is set.
        routeExecutor.execute {
            runReleaseRoute()
        }
    }

    /**
     * 仅停设备监听，不动路由释放流程（完整释放见 [releaseRoute]）。
     */
    fun stopDeviceWatch() {
        // released is left unchanged, so ensureCallAudioRoute keeps applying routes after this.
        deviceWatcher.stop()
    }

    /**
     * 启动设备监听：监听读取最近一次选路的设备类型，设备变化时经 [ensureCallAudioRoute] 重新选路。
     * released 置 false 让 applyRoute 恢复选路。
     */
    fun startDeviceWatch() {
        // This is the only place released returns to false.
        released = false
        // The lambda reads the volatile field on each call, so the watcher always sees the latest
        // chosen type, not a value captured now.
        deviceWatcher.start({ lastSelectedType }) { preferType ->
            ensureCallAudioRoute(preferType)
        }
    }

    private fun runReleaseRoute() {
        released = true
        // 清除自选设备；仅 SDK>=31 可用。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // selectedType is null here if no device was chosen since the last release.
            CallAudioRoute.clearIfOwned(audioManager, selectedType)
        }
        selectedType = null
        lastSelectedType = null
        // Reported on every release, even when no route was applied.
        CallAudioRoute.onRouteReleased()
    }

    private fun runScheduleResetAudioMode() {
        // 还原为NORMAL音频模式
        runCatching {
            // Runs on mainHandler after the delay; a failure to set the mode is ignored.
            audioManager.mode = AudioManager.MODE_NORMAL
        }
    }
}
