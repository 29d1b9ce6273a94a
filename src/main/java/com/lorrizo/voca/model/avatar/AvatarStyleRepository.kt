/*
 * Holds the avatar editing state as one StateFlow of AvatarUiState and changes it only while
 * holding a mutex. initialize loads static data and any saved style from the local source, merges
 * them, and marks the state ready. It then launches a voice refresh and, when a remote sync is
 * present, a server pull. Each select method checks an id against the static data or the voice
 * list, replaces current only when it actually changes, and queues a write through
 * saveInBackground. saveInBackground orders those writes by sequence number under a second mutex.
 * commitStyle pushes to the server first and updates local state only after the push succeeds.
 */
package com.lorrizo.voca.model.avatar

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 阿凡达风格仓库。负责：
 * 1. 加载静态数据与推荐语音
 * 2. 与本地持久化及可选的远端同步用户的 [AvatarStyle]
 * 3. 对外暴露 [StateFlow]<[AvatarUiState]>
 *
 * 状态变更由一个 [Mutex] 串行化；选择类操作的落库经 [CoroutineScope] 异步执行。
 */
class AvatarStyleRepository(
    private val local: AvatarStyleLocalSource,
    private val voiceSource: VoiceSource,
    private val remoteSync: AvatarStyleRemoteSync? = null,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) {
    companion object {
        /**
         * Passes the application context, so the local source never keeps a shorter-lived context
         * such as an activity.
         */
        fun create(
            context: Context,
            voiceSource: VoiceSource,
            remoteSync: AvatarStyleRemoteSync? = null,
        ): AvatarStyleRepository = AvatarStyleRepository(
            local = AvatarStyleLocalSource(context.applicationContext),
            voiceSource = voiceSource,
            remoteSync = remoteSync,
        )
    }

    private val _state = MutableStateFlow(AvatarUiState())
    val state: StateFlow<AvatarUiState> = _state.asStateFlow()

    /**
     * Guards every read-modify-write of _state, so that two selections cannot both start from the
     * same snapshot.
     */
    private val mutex = Mutex()
    /**
     * Volatile so that the unlocked fast-path check in initialize sees a true value written under
     * the mutex by another thread.
     */
    @Volatile
    private var initialized = false
    /**
     * Allows only one pull at a time to create and push a default style when the server has none.
     */
    private val defaultInitInFlight = AtomicBoolean(false)
    private val saveMutex = Mutex()
    /**
     * saveSeq is incremented at queue time, while lastSavedSeq is read and written only under
     * saveMutex.
     */
    private val saveSeq = AtomicLong(0)
    private var lastSavedSeq = 0L

    /** 启动阶段调用：加载静态数据、合并已保存风格，并异步拉取推荐语音及远端风格。 */
    suspend fun initialize() {
        // Fast path: once initialized, a repeated call only refreshes voices and pulls from the
        // server again.
        if (initialized) {
            scope.launch { refreshVoices() }
            remoteSync?.let { scope.launch { pullFromServer() } }
            return
        }
        mutex.withLock {
            // Checked again because two callers can both pass the unlocked check before either one
            // takes the lock.
            if (initialized) return@withLock
            val data = local.loadStaticData()
            // Voices start empty, so mergeSavedWithStatic accepts any saved voice id until
            // refreshVoices checks it against the real list.
            val voices = emptyList<Voice>()
            val initial = AvatarStyle.initial(data, voices)
            val saved = local.loadSavedStyle()
            val merged = if (saved != null) {
                mergeSavedWithStatic(saved, data, voices, initial)
            } else initial
            _state.value = AvatarUiState(
                staticData = data,
                voices = voices,
                current = merged,
                isReady = true,
            )
            initialized = true
        }
        scope.launch { refreshVoices() }
        remoteSync?.let { scope.launch { pullFromServer() } }
    }

    /** 重新拉取推荐语音；保留当前选中的 voice（若仍可用），否则回落到首位。 */
    suspend fun refreshVoices() {
        val online = voiceSource.fetchVoices()
        // An empty or failed fetch leaves the old voice list and the current selection unchanged.
        if (online.isEmpty()) return
        mutex.withLock {
            val snap = _state.value
            if (!snap.isReady) return@withLock
            val newVoices = online
            // Example: the current voiceID is "a" and the fetched list is [b, c], so voiceID
            // becomes "b". This change stays in memory and is not saved.
            val newCurrent =
                if (newVoices.any { it.id == snap.current.voiceID }) {
                    snap.current
                } else {
                    snap.current.copy(voiceID = newVoices.first().id)
                }
            if (newVoices == snap.voices && newCurrent == snap.current) return@withLock
            _state.value = snap.copy(voices = newVoices, current = newCurrent)
        }
    }

    /** 重置到静态初始值，并异步落库。 */
    suspend fun resetToInitial() {
        mutex.withLock {
            val snap = _state.value
            if (!snap.isReady) return@withLock
            val initial = AvatarStyle.initial(snap.staticData, snap.voices)
            _state.value = snap.copy(current = initial)
            saveInBackground(initial)
        }
    }

    /** 应用/清除某个装饰。 */
    suspend fun selectDecorate(group: DecorateGroupType, decorateId: String?) {
        mutex.withLock {
            val snap = _state.value
            if (!snap.isReady) return@withLock
            val newStyle = if (decorateId != null) {
                // A non-null id must appear in the static group whose id equals group.raw;
                // otherwise the call does nothing.
                val known = snap.staticData.decorateGroups.firstOrNull { it.id == group.raw }?.decorates
                    ?: return@withLock
                if (known.none { it.id == decorateId }) return@withLock
                snap.current.withDecorate(group, decorateId)
            } else {
                // Clearing a decoration is ignored for groups that do not allow an empty value.
                if (!group.allowEmpty) return@withLock
                snap.current.withDecorate(group, null)
            }
            if (newStyle == snap.current) return@withLock
            _state.value = snap.copy(current = newStyle)
            saveInBackground(newStyle)
        }
    }

    suspend fun selectSkinColor(id: String) {
        mutex.withLock {
            val snap = _state.value
            if (!snap.isReady) return@withLock
            if (snap.staticData.skinColors.none { it.id == id }) return@withLock
            val newStyle = snap.current.withSkinColor(id)
            if (newStyle == snap.current) return@withLock
            _state.value = snap.copy(current = newStyle)
            saveInBackground(newStyle)
        }
    }

    suspend fun selectVoice(id: String) {
        mutex.withLock {
            val snap = _state.value
            if (!snap.isReady) return@withLock
            if (snap.voices.none { it.id == id }) return@withLock
            val newStyle = snap.current.withVoice(id)
            if (newStyle == snap.current) return@withLock
            _state.value = snap.copy(current = newStyle)
            saveInBackground(newStyle)
        }
    }

    /**
     * 一次性提交 [style]：若配置了 [remoteSync] 则先上传，上传失败返回 `false` 且不改动本地；
     * 成功后更新内存状态并落库。
     */
    suspend fun commitStyle(style: AvatarStyle): Boolean {
        // Without a remote sync the push counts as successful, and the style is applied locally.
        val pushed = remoteSync?.push(style) ?: true
        if (!pushed) return false
        mutex.withLock {
            val snap = _state.value
            // Memory is updated only when the state is ready, but the style is written to local
            // storage in either case, directly and inside the lock.
            if (snap.isReady && style != snap.current) {
                _state.value = snap.copy(current = style)
            }
            local.saveStyle(style)
        }
        return true
    }

    suspend fun pushToServer(): Boolean {
        val sync = remoteSync ?: return false
        // Reads the current style without taking the mutex, so a concurrent selection may or may
        // not be included.
        return sync.push(_state.value.current)
    }

    suspend fun pullFromServer(): Boolean {
        val sync = remoteSync ?: return false
        // Failed returns false without touching state; NotFound falls through to creating a
        // default style.
        return when (val result = sync.fetch()) {
            AvatarStyleFetchResult.Failed -> false
            is AvatarStyleFetchResult.Found -> applyServerStyle(result.style)
            AvatarStyleFetchResult.NotFound -> initializeDefaultStyle(sync)
        }
    }

    /** 清空本地持久化与内存状态，退回未初始化态。 */
    suspend fun clear() {
        mutex.withLock {
            local.clearSavedStyle()
            initialized = false
            _state.value = AvatarUiState()
        }
    }

    private suspend fun applyServerStyle(server: AvatarStyle): Boolean {
        mutex.withLock {
            val snap = _state.value
            // This return inside the inline withLock lambda still releases the lock.
            if (!snap.isReady) return false
            // Uses the current style as the fallback, so any server id that is unknown locally
            // keeps its current value.
            val merged = mergeSavedWithStatic(server, snap.staticData, snap.voices, snap.current)
            if (merged == snap.current) return false
            _state.value = snap.copy(current = merged)
            saveInBackground(merged)
            return true
        }
    }

    private suspend fun initializeDefaultStyle(sync: AvatarStyleRemoteSync): Boolean {
        // Snapshot taken without the lock; it is compared with the state again after the push.
        val snap = _state.value
        if (!snap.isReady) return false
        // A second pull that arrives while one is in flight returns false instead of pushing
        // another random style.
        if (!defaultInitInFlight.compareAndSet(false, true)) return false
        try {
            val base = AvatarStyleRandomizer.randomize(
                data = snap.staticData,
                current = snap.current,
            ).copy(voiceID = "", backgroundID = "")
            if (!sync.push(base, source = 1)) return false
            return mutex.withLock {
                val latest = _state.value
                // Checked again after the suspending push because clear() or a selection may have
                // changed the state meanwhile; a voice that refreshVoices picked meanwhile does not
                // count. The non-local return from the lambda still releases the lock.
                if (!latest.isReady || latest.current.copy(voiceID = snap.current.voiceID) != snap.current) return false
                _state.value = latest.copy(current = base)
                local.saveStyle(base)
                true
            }
        } finally {
            // Runs on every exit path, including a failed push or an exception, so a later pull
            // can try again.
            defaultInitInFlight.set(false)
        }
    }

    private fun saveInBackground(style: AvatarStyle) {
        // Every caller holds the state mutex here, so sequence order matches the order of state
        // changes. Example: saves 5 and 6 are queued; if 6 runs first, lastSavedSeq becomes 6 and
        // save 5 is skipped.
        val seq = saveSeq.incrementAndGet()
        scope.launch {
            saveMutex.withLock {
                if (seq < lastSavedSeq) return@withLock
                lastSavedSeq = seq
                local.saveStyle(style)
            }
        }
    }

    private fun mergeSavedWithStatic(
        saved: AvatarStyle,
        data: AvatarStyleData,
        voices: List<Voice>,
        initial: AvatarStyle,
    ): AvatarStyle {
        val skinOK = data.skinColors.any { it.id == saved.skinColorID }
        // With no voices loaded yet, the saved voice is kept as it is.
        val voiceOK =
            if (voices.isEmpty()) true else voices.any { it.id == saved.voiceID }
        val keptDecorates = mutableMapOf<String, String>()
        // Decorates start from the initial ones, except in groups that allow an empty value. A saved
        // entry replaces one only when both its group and its decorate id exist in the static data.
        keptDecorates.putAll(initial.decorates.filterKeys { DecorateGroupType.fromRaw(it)?.allowEmpty != true })
        for ((gid, did) in saved.decorates) {
            // Saved entries whose group id does not map to a DecorateGroupType are dropped.
            val g = DecorateGroupType.fromRaw(gid) ?: continue
            val known = data.decorateGroups.firstOrNull { it.id == g.raw }?.decorates ?: continue
            if (known.any { it.id == did }) keptDecorates[gid] = did
        }
        return AvatarStyle(
            skinColorID = if (skinOK) saved.skinColorID else initial.skinColorID,
            voiceID = if (voiceOK) saved.voiceID else initial.voiceID,
            decorates = keptDecorates,
            backgroundID = saved.backgroundID,
        )
    }
}
