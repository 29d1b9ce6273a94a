/*
 * Stores offline pronunciation audio through a single daemon thread, so all work on the core runs
 * one task at a time in the order it was submitted. Starting a session sets the active id at once
 * and queues creation of its directory. Archive calls queue appends behind that work. Each
 * successful append is passed to the uploader with its session id and index, then to the optional
 * callback, both on the store thread. The core is built on first use.
 */
package com.lorrizo.voca.model.pronunciation

import com.lorrizo.voca.VocaApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 异步、有序（单线程 [scope]）的离线留音存取处理器。
 *
 * 实际读写全部委托给 [PronunciationAudioStoreCore]，
 * 这里只负责协程调度、session 生命周期，以及上传调度入队 [PronunciationUploader.enqueue]。
 */
object PronunciationAudioStore {

    /**
     * One worker thread is what keeps posted tasks ordered and never concurrent.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r -> newWriterThread(r) }
    val dispatcher: ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed task from cancelling the scope and every task after it.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)

    /** 首次使用时才构造 core（位于应用缓存目录下）。 */
    internal val core: PronunciationAudioStoreCore by lazy {
        PronunciationAudioStoreCore(File(VocaApp.instance.cacheDir, AUDIO_DIR))
    }

    /** 当前评测会话 id，仅由 [beginSession] 设置。 */
    @Volatile
    var activeSessionId: String? = null
        private set

    /** 新建会话并设为当前会话，返回其 sessionId；会话目录在 [scope] 上异步创建。 */
    fun beginSession(): String {
        val id = UUID.randomUUID().toString()
        // The id is set before the directory work is queued, so callers see the new id even before
        // its directory exists.
        activeSessionId = id
        post { beginSession(id) }
        return id
    }

    /**
     * 异步保存一次已合成的参考示范音，并按 sessionId/index/text/lang 入队上传调度；
     * 成功后以 [PronunciationAudioStoreCore.UtteranceRef] 回调 [onArchived]。
     * 文本为空白或语言不支持评测时直接忽略。
     */
    fun archiveUtterance(
        wav: ByteArray,
        text: String,
        lang: String,
        onArchived: ((PronunciationAudioStoreCore.UtteranceRef) -> Unit)? = null
    ) {
        if (!text.isBlank() && PronunciationRule.supportsPronunciation(lang)) {
            scope.launch {
                // A failed append gives null, so no upload is queued and no callback runs.
                val ref = runCatching { core.appendUtterance(wav) }.getOrNull()
                if (ref != null) {
                    PronunciationUploader.enqueue(ref.sessionId, ref.index, text, lang)
                    onArchived?.invoke(ref)
                }
            }
        }
    }

    /** 在 [scope] 上异步执行 [block]，异常被吞掉。 */
    fun post(block: PronunciationAudioStoreCore.() -> Unit) {
        scope.launch {
            runCatching { block(core) }
        }
    }

    /** 在单线程 [dispatcher] 上执行 [block] 并返回其结果。 */
    suspend fun <T> run(block: PronunciationAudioStoreCore.() -> T): T =
        withContext(dispatcher) { block(core) }

    /** The store's thread (PronunciationThreadFactory kind 0). */
    @JvmStatic
    fun newWriterThread(r: Runnable): Thread = Thread(r, "pron-audio-store").apply { isDaemon = true }

    /**
     * This calls the core directly on the caller's thread, not through the scope.
     */
    @JvmStatic
    fun beginSessionOn(id: String, core: PronunciationAudioStoreCore): Any = core.beginSession(id)

    private const val AUDIO_DIR = "pronunciation-audio"
}
