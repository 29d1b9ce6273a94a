/*
 * Chooses which device carries call audio, preferring an external output from EXTERNAL_PRIORITY
 * (Bluetooth, hearing aid, USB or wired) and falling back to the built-in speaker.
 * chooseTargetType ranks types without touching the system. applyPreferred reads the
 * AudioManager's communication devices and tries each candidate with setCommunicationDevice until
 * one is accepted. onRouteApplied and onRouteReleased share two volatile fields: activeType feeds
 * activeDeviceLabel, and reportedType suppresses repeat reports of the same route. clearIfOwned
 * undoes a route only when the system device still matches the type the caller says it set.
 */
package com.lorrizo.voca.model.realtime

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.manager.ReportManager

/**
 * 通话声音输出的选路：从当前可用的通话设备里按 [EXTERNAL_PRIORITY] 挑一个外接设备，
 * 没有外接时退到扬声器，设成通话设备；也负责挂断时清除自己设的偏好与选路上报。
 */
object CallAudioRoute {

    private const val TAG = "CallAudioRoute"

    /**
     * 上一次选路选中的设备类型（null = 未选路或已释放），[activeDeviceLabel] 读它。
     *
     * @Volatile：选路与释放可能发生在不同线程。
     */
    @Volatile
    private var activeType: Int? = null

    /**
     * 已上报的路由（null = 未上报/已释放）。
     *
     * 独立于 [activeType]：由 [onRouteApplied] / [onRouteReleased] 共同维护，
     * 同一设备重复选路时不再重复上报。
     */
    @Volatile
    private var reportedType: Int? = null

    /**
     * 可选的"外接"声音输出按此顺序取首个在场的。**故意不含扬声器/听筒**——它们永远在场，
     * 放进来就永远有外接。
     */
    val EXTERNAL_PRIORITY: List<Int> = listOf(
        AudioDeviceInfo.TYPE_BLE_HEADSET,  // BLE 耳机 — 数字 26
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO,  // 蓝牙经典 — 数字 7
        AudioDeviceInfo.TYPE_HEARING_AID,  // 助听器 — 数字 23
        AudioDeviceInfo.TYPE_USB_HEADSET,  // USB 耳机 — 数字 22
        AudioDeviceInfo.TYPE_USB_DEVICE,  // USB 设备 — 数字 11
        AudioDeviceInfo.TYPE_WIRED_HEADSET,  // 有线耳麦 — 数字 3
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES, // 有线耳机 — 数字 4
    )

    /**
     * 给定的输出类型里是否有 [EXTERNAL_PRIORITY] 中的外接设备。
     */
    fun hasCommunicationExternal(types: Collection<Int>): Boolean {
        return EXTERNAL_PRIORITY.any { it in types }
    }

    /**
     * Checks the output device list, not the communication-device list that applyPreferred uses;
     * any exception from getDevices yields false.
     */
    fun hasCommunicationExternal(am: AudioManager): Boolean = runCatching {
        hasCommunicationExternal(am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type })
    }.getOrNull() ?: false

    /**
     * 当前实际选中的设备名：读 [onRouteApplied] 记下的选段。
     *
     * 还没选过路时 activeType 是 null，报 none。
     */
    fun activeDeviceLabel(): String = deviceLabel(activeType)

    /**
     * 选谁——纯函数，没碰任何系统 API：可用输出类型列表里按 [preferType] 优先、否则
     * [EXTERNAL_PRIORITY] 挑第一个在场的，再不行才是扬声器；连这都没有就返回 null。
     */
    fun chooseTargetType(availableTypes: Collection<Int>, preferType: Int? = null): Int? {
        // A preferred type counts only if it is external and present, so a preferred speaker or
        // earpiece is ignored here.
        if (preferType != null && preferType in EXTERNAL_PRIORITY && preferType in availableTypes) return preferType
        EXTERNAL_PRIORITY.firstOrNull { it in availableTypes }?.let { return it }
        // The speaker is checked after every external type, so with [WIRED_HEADSET,
        // BUILTIN_SPEAKER] available the headset wins.
        if (AudioDeviceInfo.TYPE_BUILTIN_SPEAKER in availableTypes) return AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
        return null
    }

    /**
     * 应用外接输出优先路由：[preferType] 在外接列表里且可用时排最前，其余按 [EXTERNAL_PRIORITY]，
     * 最后是扬声器；依次尝试设为通话设备，第一个设上的即为结果。
     *
     *  - [RouteOutcome.FAILED]：读不到可用设备列表，或一个都没设上且清除偏好也失败。
     *  - [RouteOutcome.CLEARED]：一个都没设上，已清除偏好交给系统。
     *
     * @return 本次选路的结果。
     */
    fun applyPreferred(am: AudioManager, preferType: Int? = null): RouteOutcome {
        // If the device list can't be read, nothing is set or cleared and the shared FAILED
        // instance is returned.
        val devices = runCatching { am.availableCommunicationDevices }.getOrNull()
            ?: run {
                com.lorrizo.helper.utils.Logger.w(TAG, "读可用通话设备失败，保持现状不动")
                return RouteOutcome.FAILED
            }
        val typesAvailable = devices.map { it.type }

        val candidates = mutableListOf<Int>()
        if (preferType != null && preferType in EXTERNAL_PRIORITY && typesAvailable.contains(preferType)) {
            candidates += preferType
        }
        for (type in EXTERNAL_PRIORITY) {
            // Skips the preferred type so it isn't tried twice; with SCO, wired headset and
            // speaker available and prefer = wired headset, candidates become [wired headset, SCO,
            // speaker].
            if (typesAvailable.contains(type) && (preferType == null || type != preferType)) {
                candidates += type
            }
        }
        if (typesAvailable.contains(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)) {
            candidates += AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
        }

        for (type in candidates) {
            // Only the first device of each type is tried; other devices sharing that type are
            // never attempted.
            val match = devices.firstOrNull { it.type == type } ?: continue
            // A false return and an exception both count as a rejection, and the loop moves on to
            // the next candidate.
            val set = runCatching { am.setCommunicationDevice(match) }
                .onFailure { com.lorrizo.helper.utils.Logger.w(TAG, "设通话设备 type=$type 抛异常: ${it.message}") }
                .getOrNull() ?: false
            if (set) {
                com.lorrizo.helper.utils.Logger.i(
                    TAG,
                    "通话选路 可用=$typesAvailable 选中=$type 外接=${type in EXTERNAL_PRIORITY}",
                )
                return RouteOutcome(RouteStatus.SELECTED, type)
            }
            com.lorrizo.helper.utils.Logger.w(TAG, "设通话设备 type=$type 被拒，试下一个")
        }

        // clearCommunicationDevice returns nothing, so the trailing true marks success and an
        // exception maps to false.
        val cleared = runCatching { am.clearCommunicationDevice(); true }.getOrNull() ?: false
        com.lorrizo.helper.utils.Logger.w(
            TAG,
            "通话选路 可用=$typesAvailable 一个都没设上，${if (cleared) "已清除偏好交给系统" else "清除也失败"}",
        )
        return if (cleared) RouteOutcome(RouteStatus.CLEARED, null) else RouteOutcome.FAILED
    }

    /**
     * 通话结束只取消"我们自己设的偏好"，且只在系统设备仍是我们挑的那个时才动手：
     * 系统设备若已被换成别的，就不清除。
     */
    fun clearIfOwned(am: AudioManager, ownedType: Int?): Boolean {
        val current = runCatching { am.communicationDevice }.getOrNull()
        // When ownedType is null, or the current device can't be read, this check passes and the
        // device is cleared.
        if (ownedType != null && current != null && current.type != ownedType) {
            Logger.i(
                TAG,
                "通话设备已变成 ${current.type}（我方选的是 $ownedType），不清除，交给它的主人",
            )
            return false
        }
        return runCatching { am.clearCommunicationDevice(); true }
            .onFailure { com.lorrizo.helper.utils.Logger.w(TAG, "清除通话设备失败: ${it.message}") }
            .getOrNull() ?: false
    }

    /** 把 type 翻成可读段名：排查"用户插 A 是不是真的走了 A"靠它。 */
    fun deviceLabel(type: Int?): String = when (type) {
        AudioDeviceInfo.TYPE_BLE_HEADSET -> "ble_headset"
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "bluetooth_sco"
        AudioDeviceInfo.TYPE_HEARING_AID -> "hearing_aid"
        // Both USB types share one label, as do both wired types, so the label can't tell them
        // apart.
        AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE -> "usb"
        AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "wired"
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "speaker"
        // The earpiece gets a label even though chooseTargetType and applyPreferred never pick it.
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "earpiece"
        null -> "none"
        else -> "type_$type"
    }

    /**
     * 选路后的收尾：记住选段，选段变化时上报一次。
     */
    fun onRouteApplied(link: String, availableTypes: List<Int>, selectedType: Int?) {
        // 不论是否上报都要记。
        activeType = selectedType
        // 选段没变：不重复上报。
        if (selectedType == reportedType) return
        // Stored before the report, so a later call with the same type returns early; a first call
        // with null also returns early, because reportedType starts as null.
        reportedType = selectedType
        ReportManager.getInstance().reportCallAudioRoute(
            link,
            availableTypes,
            deviceLabel(selectedType),
            Build.VERSION.SDK_INT,
        )
    }

    /**
     * 释放已记的选段与上报状态，下一次选路会重新上报。
     */
    fun onRouteReleased() {
        // Clearing reportedType as well means the next onRouteApplied reports even if it picks the
        // same type as before.
        activeType = null
        reportedType = null
    }

    /**
     * 一次选路的结果。
     */
    data class RouteOutcome(val status: RouteStatus, val type: Int?) {
        /** 本次真正选到外接（蓝牙/USB/线材）。 */
        val externalSelected: Boolean get() = status == RouteStatus.SELECTED && type != null && type in EXTERNAL_PRIORITY

        /**
         * 是否改动过系统通话设备（含设成扬声器）。[RouteStatus.CLEARED] 不算。
         */
        val touchedSystem: Boolean get() = status == RouteStatus.SELECTED

        companion object {
            /**
             * A single shared instance for failure; its type is null, so externalSelected and
             * touchedSystem are both false.
             */
            val FAILED = RouteOutcome(RouteStatus.FAILED, null)
        }
    }

    enum class RouteStatus { SELECTED, CLEARED, FAILED }
}
