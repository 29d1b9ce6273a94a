/*
 * Points call audio output at a connected external device and undoes that on release, with every
 * routing step run in order on one background thread. prepare issues a generation number at once
 * and queues a reset plus a first routing pass. reapply and release queue work for that number and
 * do nothing unless it is still the active generation. Fields other than lastSelectedType are
 * touched only on the route thread, so they need no locking.
 */
package com.lorrizo.voca.model.realtime.aoq

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.realtime.CallAudioRoute
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * 把通话输出指向已连接的外接设备，释放时还原。
 *
 * 所有操作在同一把单线程 executor 上按提交顺序执行，选路与释放不会乱序；
 * 每次 [prepare] 发出一代序号，已释放或过期的一代不再做任何选路。
 */
internal object AoqCallAudioRoute {

    private const val TAG = "AoqCallAudioRoute"
    private const val LINK = "ali"

    /** 释放后的哨兵序号；[prepare] 的序号单调递增，不会撞上它。 */
    private const val GENERATION_RELEASED = Int.MIN_VALUE

    /**
     * The single worker thread keeps queued start, reapply and release tasks in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(::newRouteThread)

    @JvmStatic
    fun newRouteThread(runnable: Runnable): Thread = Thread(runnable, "aoq-audio-route")
    private val issued = AtomicInteger()
    /**
     * Starts at 0 while issued hands out 1 first, so no reapply or release matches before the
     * first prepare has run.
     */
    private var activeGeneration = 0

    /** 当前是否需要在释放时还原（是否真的改动过系统输出设备）。 */
    private var needsRestore = false

    /** 本次通话选中的输出类型；无外接时为 null。 */
    private var selectedType: Int? = null

    /** 最近一次选中的输出类型；读自线程池以外，故 @Volatile。 */
    @Volatile
    private var lastSelectedType: Int? = null

    private fun startLocked(generation: Int, context: Context) {
        activeGeneration = generation
        needsRestore = false
        selectedType = null
        lastSelectedType = null
        apply(context, preferType = null)
    }

    private fun reapplyLocked(
        generation: Int,
        context: Context,
        preferType: Int?,
        onApplied: ((Boolean) -> Unit)?,
    ) {
        // A stale generation is ignored, so a reapply queued before a newer prepare cannot reroute
        // the newer call.
        if (generation != activeGeneration) return
        apply(context, preferType = preferType)
        onApplied?.invoke(selectedType in CallAudioRoute.EXTERNAL_PRIORITY)
    }

    private fun releaseLocked(generation: Int, context: Context) {
        // If a newer prepare ran first, this release does nothing and leaves restoring to the
        // newer generation.
        if (generation != activeGeneration) return
        // Setting the sentinel before restoring makes any later reapply or repeat release of this
        // generation a no-op.
        activeGeneration = GENERATION_RELEASED
        // Captured before clearing so restore can hand the type this generation selected to
        // clearIfOwned.
        val ownedType = selectedType
        selectedType = null
        lastSelectedType = null
        CallAudioRoute.onRouteReleased()
        if (needsRestore) {
            needsRestore = false
            // A restore failure is only logged, so the route thread keeps running later tasks.
            runCatching { restore(context, ownedType) }.onFailure {
                Logger.w(TAG, "还原输出设备失败: ${it.message}")
            }
        }
    }

    /** 开始新的一代：重置状态并选一次路，返回本代序号。 */
    fun prepare(context: Context): Int {
        // Numbered on the caller's thread so the value can be returned at once, and it is still
        // queued ahead of any reapply or release that uses it.
        val generation = issued.incrementAndGet()
        val app = context.applicationContext
        executor.execute { startLocked(generation, app) }
        return generation
    }

    /**
     * 对已 [prepare] 的一代补做一次择优。onApplied 在选路后回报是否选中外接。
     */
    fun reapply(context: Context, generation: Int, preferType: Int? = null, onApplied: ((Boolean) -> Unit)? = null) {
        val app = context.applicationContext
        executor.execute { reapplyLocked(generation, app, preferType, onApplied) }
    }

    fun release(context: Context, generation: Int) {
        val app = context.applicationContext
        executor.execute { releaseLocked(generation, app) }
    }

    /** 最近一次选中的输出类型，null 表示未选中外接设备。 */
    fun currentSelectedType(): Int? = lastSelectedType

    /** 最近一次选中的是否为外接设备（在 EXTERNAL_PRIORITY 中）。 */
    fun isExternalSelected(): Boolean = lastSelectedType in CallAudioRoute.EXTERNAL_PRIORITY

    /** ≥31 交给 [CallAudioRoute.applyPreferred] 选路；<31 用外放开关选路。系统通话中跳过。 */
    private fun apply(context: Context, preferType: Int?) {
        val am = context.getSystemService(AudioManager::class.java) ?: return
        // If reading the mode fails, the result is null and routing goes ahead.
        if (runCatching { am.mode }.getOrNull() == AudioManager.MODE_IN_CALL) {
            Logger.i(TAG, "系统来电占用通话链路，跳过本次选路")
            return
        }
        // If listing devices fails, the list is empty, so the older-system branch finds no
        // external device and turns the speaker on.
        val outputTypes = runCatching { am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type } }
            .getOrElse { emptyList<Int>() }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // 按 EXTERNAL_PRIORITY 的顺序取第一个已连接的外接设备；没有就打开外放。
            val preferred = CallAudioRoute.EXTERNAL_PRIORITY.firstOrNull { it in outputTypes }
            // No external device turns the speaker on, and a found external device turns it off.
            val onTouched = runCatching { am.isSpeakerphoneOn = preferred == null }
            onTouched.onFailure { Logger.w(TAG, "设外放开关失败: ${it.message}") }
            // Set even if the switch failed, so release will still turn the speaker off.
            needsRestore = true
            selectedType = preferred
            lastSelectedType = preferred
            Logger.i(TAG, "系统低于 12，按外放开关选路 外接=$preferred mode=${am.mode}")
            // With no external device, the reported type is the built-in speaker while
            // selectedType stays null.
            CallAudioRoute.onRouteApplied(LINK, outputTypes, preferred ?: AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
            return
        }
        val outcome = runCatching { CallAudioRoute.applyPreferred(am, preferType) }
        outcome.onFailure { Logger.w(TAG, "选路异常，交给 SDK: ${it.message}") }
        val applied = outcome.getOrNull()
        // On an exception or a null result, the previous selection and restore flag are kept
        // unchanged.
        if (applied != null) {
            // needsRestore is only ever raised here; it is cleared only by startLocked or
            // releaseLocked.
            if (applied.touchedSystem) needsRestore = true
            selectedType = applied.type
            lastSelectedType = applied.type
            CallAudioRoute.onRouteApplied(LINK, outputTypes, applied.type)
        }
    }

    private fun restore(context: Context, ownedType: Int?) {
        val am = context.getSystemService(AudioManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            CallAudioRoute.clearIfOwned(am, ownedType)
        } else {
            // The speaker is switched off whatever its state was before the call.
            am.isSpeakerphoneOn = false
        }
        Logger.i(TAG, "已还原输出设备 mode=${am.mode}")
    }
}
