/*
 * Watches audio devices during a call. start registers an AudioDeviceCallback on the handler. It
 * skips the first batch of added devices as the initial snapshot. After that it reports the first
 * added external device type to onChanged, or null when a device is removed. On API 31+ it also
 * logs when the communication device differs from expectedType. isCurrent silences callbacks once
 * stop has run, and start is ignored while a callback is registered, so stop must come before
 * another start.
 */
package com.lorrizo.voca.model.realtime

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import androidx.annotation.RequiresApi
import com.lorrizo.helper.utils.Logger

/**
 * 通话设备监听：设备插拔时回调 onChanged（新插入的外设类型，或移除时为 null）；
 * API 31+ 另监听通话设备变更，与期望类型不符时记日志。stop() 反注册全部监听。
 */
class CallAudioDeviceWatcher(
    private val audioManager: AudioManager,
    private val handler: Handler,
) {
    /**
     * Typed Any? and cast back in stop, since OnCommunicationDeviceChangedListener exists only
     * from API 31.
     */
    private var commListener: Any? = null

    /** device callback 实例：每次 start 新建，stop 时反注册。 */
    private var callback: AudioDeviceCallback? = null

    @Synchronized
    fun start(
        expectedType: () -> Int?,
        onChanged: (Int?) -> Unit,
    ) {
        // 已注册则忽略本次调用，避免双份监听。
        if (callback != null) {
            Logger.w("CallAudioRoute", "设备监听重复注册，忽略后一次（上一通可能没正常收尾）")
            return
        }

        // 注册后首次 onAudioDevicesAdded 是已连设备的初始快照，跳过它；出现移除事件后也视为已过快照。
        var sawInitialSnapshot = false
        val cb: AudioDeviceCallback = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
                if (!sawInitialSnapshot) {
                    sawInitialSnapshot = true  // 跳过初始快照
                    return
                }
                // stop() 后本 callback 不再回调。
                if (!isCurrent(this)) return
                // Takes the first added type found in EXTERNAL_PRIORITY, in addedDevices order
                // rather than priority order. A batch with only built-in devices yields
                // onChanged(null).
                val candidate = (addedDevices ?: emptyArray())
                    .map { it.type }
                    .firstOrNull { it in CallAudioRoute.EXTERNAL_PRIORITY }
                onChanged(candidate)
            }

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
                sawInitialSnapshot = true
                if (!isCurrent(this)) return
                onChanged(null)
            }
        }

        try {
            audioManager.registerAudioDeviceCallback(cb, handler)
            // Assigned only after a successful register, so a failed registration leaves callback
            // null and a later start can try again.
            callback = cb
        } catch (t: Throwable) {
            Logger.w("CallAudioRoute", "设备插拔监听注册失败: ${t.message}")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            startCommunicationWatch(expectedType)
        }
    }

    /** 反注册设备插拔监听与通话设备变更监听。 */
    @Synchronized
    fun stop() {
        callback?.let {
            // Cleared before unregistering so that isCurrent returns false at once for any
            // callback already queued on the handler.
            callback = null
            try { audioManager.unregisterAudioDeviceCallback(it) } catch (_: Throwable) {}
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (commListener as? AudioManager.OnCommunicationDeviceChangedListener)?.let {
                commListener = null
                try { audioManager.removeOnCommunicationDeviceChangedListener(it) } catch (_: Throwable) {}
            }
        }
    }

    @Synchronized
    internal fun isCurrent(callback: AudioDeviceCallback): Boolean =
        this.callback === callback

    /** 通话设备变更时若与期望类型不符则记日志；回调经 handler 执行。 */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun startCommunicationWatch(expectedType: () -> Int?) {
        val listener = AudioManager.OnCommunicationDeviceChangedListener { info ->
            val wanted = expectedType() ?: return@OnCommunicationDeviceChangedListener
            val actual = info?.type
            if (actual == null || actual != wanted) {
                Logger.w("CallAudioRoute", "通话选路被改写 期望=$wanted 实际=$actual")
            }
        }
        try {
            audioManager.addOnCommunicationDeviceChangedListener(
                { runnable -> handler.post(runnable) },
                listener,
            )
            commListener = listener
        } catch (t: Throwable) {
            Logger.w("CallAudioRoute", "通话设备变更监听注册失败: ${t.message}")
        }
    }
}
