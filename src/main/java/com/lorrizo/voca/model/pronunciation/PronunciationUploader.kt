/*
 * Uploads recorded sentences for pronunciation evaluation in the background, one coroutine per Job
 * on a shared IO scope. enqueue filters out blank text and unsupported languages, then start
 * registers the upload's Deferred in inflight. When an upload ends, it removes itself from
 * inflight and, if it returned false, adds its job to failed. Both pools are shared mutable state
 * guarded by lock. flush drains inflight, retries failed jobs once and drains again, all under one
 * timeout; awaitUpload waits for a single sentence and hasPending reports either pool.
 */
package com.lorrizo.voca.model.pronunciation

import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException

/**
 * 发音评测上传器。
 *
 * - [enqueue]：非阻塞，在后台协程上传某一句的录音做评测。
 * - [awaitUpload]：等某一句的上传完成。
 * - [flush]：等残留上传完成，并把失败列表再补传一轮，超时则按现状返回。
 * - [hasPending]：查询某个会话是否还有未完成或失败的上传。
 */
object PronunciationUploader {
    /**
     * Reads a job's audio bytes from the given core by session id and sentence index.
     */
    @JvmStatic
    fun readUtterance(job: Job, core: PronunciationAudioStoreCore): ByteArray = core.utteranceData(job.sessionId, job.index)


    private const val TAG = "PronUploader"

    /** 一条已入库 utterance 待上传的最小描述（无音频字节）。 */
    data class Job(val sessionId: String, val index: Int, val text: String, val lang: String)

    /**
     * SupervisorJob keeps one failing upload from cancelling its sibling uploads or the scope
     * itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 飞行中的 job（job → 上传协程）。 */
    private val inflight = LinkedHashMap<Job, Deferred<Boolean>>()

    /** 上传失败的 job 池：【flush】会把这里的条目再重传一轮。 */
    private val failed = ArrayList<Job>()
    /**
     * Every read or write of inflight and failed happens inside synchronized(lock).
     */
    private val lock = Any()

    /** 启动一个 job 的后台上传；同一个 job 已在飞行中则忽略（fire-and-forget）。 */
    private fun start(job: Job) {
        synchronized(lock) {
            // Job is a data class, so this match compares all four fields; the same index with
            // different text counts as a separate job.
            if (job in inflight) return
            // The body may run at once on another IO thread, but its finally block blocks on lock
            // until this put is done, so removal always follows insertion.
            inflight[job] = scope.async {
                // ok stays false if upload throws or is cancelled, so the finally block files the
                // job under failed.
                var ok = false
                try {
                    ok = upload(job)
                } finally {
                    synchronized(lock) {
                        inflight.remove(job)
                        if (!ok) failed.add(job)
                    }
                }
                ok
            }
        }
    }

    private suspend fun upload(job: Job): Boolean {
        val audio = try {
            PronunciationAudioStore.run { utteranceData(job.sessionId, job.index) }
        } catch (e: Exception) {
            Logger.e(TAG, "第 ${job.index} 句音频取不到，跳过评测: ${e.message}")
            // Unreadable audio returns true, so the job is neither retried nor reported as
            // pending.
            return true // 不算失败，不进补传
        }
        // A null duration skips the length check and the upload proceeds; for example, 95000 ms is
        // logged as 95s and skipped.
        val durationMs = WavClipper.durationMs(audio)
        if (durationMs != null && durationMs > 90000) {
            Logger.d(TAG, "第 ${job.index} 句录音 ${durationMs / 1000}s 超过评测上限，跳过")
            return true
        }
        return try {
            val textType = "text/plain".toMediaType()
            val res = AppGraph.api.pronunciationEvaluate(
                job.sessionId.toRequestBody(textType),
                job.index.toString().toRequestBody(textType),
                job.text.toRequestBody(textType),
                job.lang.toRequestBody(textType),
                MultipartBody.Part.createFormData(
                    "file",
                    "${job.index}.wav",
                    WavClipper.normalizePeak(audio).toRequestBody("audio/wav".toMediaType()),
                ),
            )
            val data = res.data
            // Only result 0 with non-null data counts as success; any other response sends the job
            // to failed.
            if (res.result == 0 && data != null) {
                with(data) {
                    Logger.d(TAG, "第 ${job.index} 句评测完成 supported=$supported " +
                        "overall=${overallScore} words=$wordCount unscorable=${unscorable ?: ""}")
                }
                true
            } else {
                Logger.e(TAG, "第 ${job.index} 句评测失败 result=${res.result} msg=${res.rmsg}")
                false
            }
        } catch (e: Exception) {
            Logger.e(TAG, "第 ${job.index} 句评测上传失败: ${e.message}")
            false
        }
    }

    /**
     * UI 消费方（聚焦某一句）想确保这一句**已经上传完毕**——等 pending 上传
     * 结束。无上传则立即返回。
     */
    suspend fun awaitUpload(sessionId: String, index: Int) {
        val targets = synchronized(lock) {
            // Copy the matches under the lock and await them outside it, so the uploads' finally
            // blocks can still take the lock.
            inflight.filterKeys { it.sessionId == sessionId && it.index == index }.values.toList()
        }
        for (co in targets) try {
            co.await()
        } catch (e: CancellationException) {
            // A cancelled upload is swallowed, but if the caller itself was cancelled the
            // exception is rethrown.
            if (!co.isCancelled) throw e // 等待方自身被取消时不吞取消
        } catch (e: Exception) {
            Logger.w(TAG, "第 $index 句上传异常: ${e.message}")
        }
    }

    /**
     * 【enqueue】非阻塞入队（fire-and-forget）：
     * - 空白 utterance，不上传。
     * - 语言不支持发音评测，不上传。
     */
    fun enqueue(sessionId: String, index: Int, text: String, lang: String) {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return
        if (!PronunciationRule.supportsPronunciation(lang)) return
        start(Job(sessionId = sessionId, index = index, text = trimmed, lang = lang))
    }

    /**
     * 【flush】等 pending 全完成，把失败列表再重上一轮；超时则按现状返回。
     */
    suspend fun flush(timeoutMs: Long) {
        val r = withTimeoutOrNull(timeoutMs) {
            awaitInflight()
            // 失败列表等一次 retry
            val toRetry = synchronized(lock) {
                val copy = failed.toList()
                failed.clear(); copy
            }
            if (toRetry.isNotEmpty()) {
                Logger.d(TAG, "补传 ${toRetry.size} 句评测")
                toRetry.forEach { job ->
                    start(job)
                }
                awaitInflight()
            }
        }
        // On timeout the uploads keep running because they belong to scope, and jobs not yet
        // retried stay in failed.
        if (r == null) {
            Logger.w(TAG, "flush 超时 ${timeoutMs}ms，按已上传的拉结果")
        }
    }

    private suspend fun awaitInflight() {
        // 把当前 in-flight 抽出来 await——循环直到空，因为等待期间可能有新 job 入队。
        while (true) {
            // Taking one entry per pass also catches jobs started while waiting, such as retries;
            // finished jobs have already removed themselves.
            val next = synchronized(lock) { inflight.values.firstOrNull() }
            if (next == null) return
            // runCatching also swallows the caller's own cancellation, which is why ensureActive
            // rethrows it next.
            runCatching { next.await() }
            // 等待方自身已被取消（如 flush 超时）时不再空转
            currentCoroutineContext().ensureActive()
        }
    }

    /** 供 VM 查询当前会话是否有 pending（不阻塞）。 */
    fun hasPending(sessionId: String): Boolean = synchronized(lock) {
        // A failed job stays pending until a flush retries it successfully.
        inflight.keys.any { it.sessionId == sessionId } ||
            failed.any { it.sessionId == sessionId }
    }
}
