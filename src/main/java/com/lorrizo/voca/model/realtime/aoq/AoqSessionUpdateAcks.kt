package com.lorrizo.voca.model.realtime.aoq

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 封装 AOQ session.update / session.updated 语义：
 * - [sentSeq]：已发出去的最后一笔 session.update 序号
 * - [ackedSeq]：已收到的最后一笔 session.updated 序号
 *
 * 委托 [await] 挂起直到其对应序号被确认，或超时返回 false。
 */
internal class AoqSessionUpdateAcks {

    var sentSeq: Int = 0
        private set

    var ackedSeq: Int = 0
        private set

    /** 分配下一个 seq 并返回，调用方随后发出 session.update */
    fun nextSeq(): Int {
        sentSeq++
        return sentSeq
    }

    /**
     * 收到一笔 session.updated：递增 ackedSeq 并释放所有已对应的等待者。
     * @return 本次确认的 seq 值（等于调用前的 ackedSeq + 1）
     */
    fun onUpdated(): Int {
        // Acks are counted, not matched by id. Each session.updated confirms the next seq in send
        // order.
        ackedSeq++
        val acked = ackedSeq
        release(upTo = acked, acked = true)
        return acked
    }

    /** 当前已确认的 seq 是否 ≥ [seq] */
    fun isAcked(seq: Int): Boolean = ackedSeq >= seq

    /**
     * 挂起等待 [seq] 被确认，或超时。
     * @return true = 已在超时前确认；false = 超时或被 [cancelAll] 中止
     */
    suspend fun await(seq: Int, timeoutMs: Long): Boolean {
        // An already-confirmed seq returns at once without registering a waiter.
        if (isAcked(seq)) return true
        val waiter = CompletableDeferred<Boolean>()
        val entry = seq to waiter
        waiters.add(entry)
        val result = withTimeoutOrNull(timeoutMs) { waiter.await() }
        if (result == null) {
            // A timed-out waiter removes itself so that a later onUpdated does not complete it.
            waiters.remove(entry)
            return false
        }
        return result
    }

    /**
     * 取消所有等待者。
     */
    fun cancelAll() {
        // Int.MAX_VALUE covers every waiter, so every pending await returns false.
        release(upTo = Int.MAX_VALUE, acked = false)
    }

    // MARK: - 私有

    private val waiters: MutableList<Pair<Int, CompletableDeferred<Boolean>>> = mutableListOf()

    /** 释放所有 seq <= upTo 的等待者，[acked] = true 表示「已确认」，false 表示「中止」 */
    private fun release(upTo: Int, acked: Boolean) {
        val iter = waiters.iterator()
        while (iter.hasNext()) {
            val (waiterSeq, deferred) = iter.next()
            if (waiterSeq <= upTo) {
                iter.remove()
                deferred.complete(acked)
            }
        }
    }
}
