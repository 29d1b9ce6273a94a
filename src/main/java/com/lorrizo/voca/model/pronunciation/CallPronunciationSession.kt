/*
 * Keeps the pronunciation state of the current call in one process-wide object: whether analysis
 * is active, the audio session id, the language, a per-call practice directory, VIP status and
 * quota. Sentence references are registered by itemId, and awaitRegistered suspends on a
 * CompletableDeferred until register completes it, clear completes it with null, or the timeout
 * ends. One lock guards all mutable fields, and deferreds are completed outside it. register and
 * putState drop anything whose ref.sessionId differs from the audioSessionId set by beginCall.
 * refreshQuota fetches VIP status and then quota on an IO scope, replacing any earlier fetch.
 */
package com.lorrizo.voca.model.pronunciation

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.PronunciationQuotaRequest
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.helper.utils.AppTokenProvider
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 随通话生命周期走的状态：开启/结束、练习目录、句子归属登记与等待、评分状态以及 quota 的内存态。
 */
object CallPronunciationSession {
    private const val TAG = "CallPron"

    /**
     * itemId 对应的句子播放引用与文本。
     */
    data class Registered(
        val ref: PronunciationAudioStoreCore.UtteranceRef,
        val text: String,
    )

    private const val PRACTICE_DIR = "pronunciation-practice"

    /**
     * SupervisorJob keeps one failed launch, such as a quota fetch or a directory delete, from
     * cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val lock = Any()

    private var active = false
    private var audioSessionId: String? = null
    private var lang: String = ""
    private var practiceDir: File? = null
    private var isVip = false
    private var quota: PronunciationQuota? = null
    private var quotaJob: Job? = null

    /** itemId → 当前记录可对齐的句子引用。 */
    private val refs = HashMap<String, Registered>()

    /** itemId → 登记来了才能继续的调用方（callback 先到、句子未登记时暂存）。 */
    private val waiters = HashMap<String, CompletableDeferred<Registered?>>()

    /** itemId → 评分状态。 */
    private val states = HashMap<String, SentencePronunciationState>()

    val currentIsVip: Boolean
        get() = synchronized(lock) { isVip || quota?.isVip == true }

    /** null = 本次通话尚未取得 quota（预取未完成或失败）。 */
    val currentQuota: PronunciationQuota?
        get() = synchronized(lock) { quota }

    val currentLang: String
        get() = synchronized(lock) { lang }

    /** 通话开始。清掉上个会话的残留。 */
    fun beginCall(
        audioSessionId: String?,
        lang: String,
    ) {
        clear()
        val app = VocaApp.instance
        val dir = File(app.cacheDir, PRACTICE_DIR)
        val currentSessionId = UUID.randomUUID().toString()
        val currentPracticeDir = File(dir, currentSessionId)
        synchronized(lock) {
            // With a null audioSessionId or an unsupported language, register, putState and
            // updateQuota all do nothing, and awaitRegistered returns null at once.
            active = audioSessionId != null && CallPronunciationRule.supportsAnalysis(lang)
            this.audioSessionId = audioSessionId
            this.lang = lang
            practiceDir = currentPracticeDir
        }
        // 删除其它会话遗留的练习目录
        scope.launch {
            // Removes every entry under the base directory except the new session folder,
            // including loose files written there while no call was active. The new folder itself
            // is only created later by newPracticeFile.
            File(VocaApp.instance.cacheDir, PRACTICE_DIR).listFiles()?.forEach {
                if (it != currentPracticeDir) it.deleteRecursively()
            }
        }
        refreshQuota()
    }

    /** 通话结束：销毁练习与评分状态。 */
    fun endCall() {
        clear()
    }

    /** 取一个新的练习录音写入路径。 */
    fun newPracticeFile(): File {
        val dir =
            synchronized(lock) { practiceDir } ?: File(VocaApp.instance.cacheDir, PRACTICE_DIR)
        dir.mkdirs()
        // The name uses the first eight characters of a random UUID.
        val suffix = UUID.randomUUID().toString().take(8)
        return File(dir, "practice_$suffix.wav")
    }

    /** @return 已登记的句子引用；未登记则为 null。 */
    fun registered(itemId: String): Registered? = synchronized(lock) { refs[itemId] }

    /**
     * 句子播放真相到达后登记 itemId → 引用，并唤醒等待该 itemId 的调用方。
     * 会话过期（endCall/新 beginCall）→ 丢弃：防止迟到句子登记到新会话。
     */
    fun register(
        itemIds: List<String>,
        ref: PronunciationAudioStoreCore.UtteranceRef,
        text: String,
    ) {
        // Waiters are collected here and completed after the lock is released, so resumed callers
        // never run while it is held.
        val wake = ArrayList<Pair<CompletableDeferred<Registered?>, Registered>>()
        synchronized(lock) {
            if (!active || ref.sessionId != audioSessionId) return
            val registered = Registered(ref, text)
            for (itemId in itemIds) {
                refs[itemId] = registered
                // All itemIds in one call share the same Registered instance. A later register for
                // the same itemId overwrites the earlier entry.
                waiters.remove(itemId)?.let { wake.add(it to registered) }
            }
        }
        for ((waiter, registered) in wake) waiter.complete(registered)
    }

    /**
     * 等句子到达并登记。已登记直接返回；非 active、通话结束或超时返回 null。
     */
    suspend fun awaitRegistered(itemId: String, timeoutMs: Long): Registered? {
        val waiter: CompletableDeferred<Registered?>
        synchronized(lock) {
            refs[itemId]?.let { return it }
            if (!active) return null
            // getOrPut lets concurrent awaiters of one itemId share a single deferred. If they
            // time out, that deferred stays in waiters until register or clear removes it.
            waiter = waiters.getOrPut(itemId) { CompletableDeferred() }
        }
        return withTimeoutOrNull(timeoutMs) { waiter.await() }
    }

    fun state(itemId: String): SentencePronunciationState? = synchronized(lock) { states[itemId] }

    /** 按同一个 utterance 把已有的评分状态补给调用者 itemId。 */
    fun stateForSameUtterance(itemId: String): SentencePronunciationState? = synchronized(lock) {
        val reference = refs[itemId] ?: return null
        val ref = reference.ref ?: return null
        val existing =
            states.values.firstOrNull { it.ref == ref }
                ?: return null
        val aliased = existing.copy(itemId = itemId)
        states[itemId] = aliased
        aliased
    }

    fun putState(state: SentencePronunciationState) {
        synchronized(lock) {
            // 会话已经切换或结束时，旧的后台分析不能复活新会话的评分状态。
            if (!active || state.ref.sessionId != audioSessionId) return
            states[state.itemId] = state
        }
    }

    /** 套餐升级后 quota 按新套餐重读。 */
    fun recheckAfterUpgrade() {
        synchronized(lock) {
            // Only quota is reset; isVip keeps its old value until the refresh below overwrites
            // it.
            quota = null
        }
        refreshQuota()
    }

    fun updateQuota(q: PronunciationQuota?) {
        if (q == null) return
        synchronized(lock) {
            // When the call is inactive, a quota that arrives late is dropped rather than kept for
            // the next call.
            if (active) quota = q
        }
    }

    fun refreshQuota() {
        // The quota request depends on the VIP result, so the two calls run in sequence. A failed
        // quota fetch only logs a warning and leaves quota null.
        val job = scope.launch {
            val nextIsVip = fetchIsVip()
            synchronized(lock) {
                if (active) isVip = nextIsVip
            }
            runCatching {
                AppGraph.api
                    .pronunciationQuota(
                        PronunciationQuotaRequest(nextIsVip),
                    ).data
            }.onFailure {
                Logger.w(TAG, "quota 预取失败: ${it.message}")
            }.getOrNull()?.let { updateQuota(PronunciationQuota.from(it)) }
        }
        // The previous job is cancelled and replaced under the lock, so only the newest fetch
        // stays tracked.
        synchronized(lock) {
            quotaJob?.cancel()
            quotaJob = job
        }
    }

    private suspend fun fetchIsVip(): Boolean {
        // A guest is treated as VIP without any network call.
        if (DbStore.getBoolean("is_guest")) return true
        val token = AppTokenProvider.getAppToken(VocaApp.instance)
        // Any failure, including a missing response body, counts as not VIP.
        return runCatching {
            AppGraph.api
                .getSubscriptionStatus(
                    SubscriptionStatusRequest(token),
                ).data
                ?.hasVip == true
        }.getOrDefault(false)
    }

    /** 清掉当前会话的全部状态并删除练习目录。 */
    private fun clear() {
        var dir: File?
        val wake: List<CompletableDeferred<Registered?>>
        synchronized(lock) {
            active = false
            audioSessionId = null
            quotaJob?.cancel()
            quotaJob = null
            quota = null
            isVip = false
            refs.clear()
            states.clear()
            // The waiters are copied before clearing, so they can still be completed with null
            // once the lock is released.
            wake = waiters.values.toList()
            waiters.clear()
            dir = practiceDir
            practiceDir = null
        }
        // 以 null 唤醒仍在等待登记的调用方。
        for (waiter in wake) waiter.complete(null)
        // The directory is deleted in the background, so callers of clear do not wait for file
        // I/O.
        dir?.let { scope.launch { it.deleteRecursively() } }
    }
}
