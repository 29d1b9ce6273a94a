package com.lorrizo.voca.model.manager

import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.helper.utils.AppTokenProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.lorrizo.request.data.AttributionRequest

/**
 * 把服务端待报的归因事件补报到友盟.
 *
 * 拉 [com.lorrizo.request.api.ApiService.attributionPending] 拿待报事件, 用
 * [UmengAnalytics.trackAttribution] 逐条报进友盟事件流, 再用
 * [com.lorrizo.request.api.ApiService.attributionAck] 只 ack 成功上报的那部分.
 *
 * 上报时机 = 友盟就绪后 ([UmengAnalytics.isReady]); 否则不拉不清账.
 *
 * [mutex] 串行化同时触发的多个 flush 协程.
 */
object AttributionReporter {
    private const val TAG = "Attribution"
    /** 最多拉取几轮 pending. */
    private const val MAX_ROUNDS = 3
    private val mutex = Mutex()

    /**
     * 在 [mutex] 内拉取 pending → 上报 → ack, 最多 [MAX_ROUNDS] 轮.
     */
    suspend fun flushNow(reason: String) = mutex.withLock {
        if (!UmengAnalytics.isReady) return@withLock   // 未就绪: 不拉不清账
        AppGraph.awaitAuthReady()                        // 先等鉴权就绪
        // The same token is sent with every pending pull and every ack in this flush.
        val token = AppTokenProvider.getToken(AppInstance.get())
        var round = 0
        var page = AppGraph.api.attributionPending(AttributionRequest(token))
        while (true) {
            val pending = page.data?.events ?: emptyList()
            if (pending.isEmpty()) break
            // Only events that trackAttribution returned true for get acked; the rest stay pending
            // on the server for a later flush.
            val reportedList = pending.filter { UmengAnalytics.trackAttribution(it) }
            val reported = reportedList.map { it.eventKey }
            Logger.i(TAG, "flush($reason) pending=${pending.size} reported=${reported.size}")
            if (reported.isEmpty()) break                // 全部上报失败: 一条不 ack
            val acked = AppGraph.api.attributionAck(AttributionRequest(token, reported))
            if ((acked.data?.acked ?: 0) == 0) break      // 服务端没确认: 停止
            // 部分 reported: 不再拉下一页.
            if (reported.size < pending.size) break
            // round counts processed pages, so with MAX_ROUNDS = 3 pages one to three are handled
            // and no fourth pull is made.
            if (++round >= MAX_ROUNDS) break
            page = AppGraph.api.attributionPending(AttributionRequest(token))
        }
    }

    /**
     * 拉取 + 归因 + 清账, 在应用 scope fire-and-forget. 失败只记日志.
     */
    fun flush(reason: String) {
        VocaApp.instance.appScope.launch(Dispatchers.IO) {
            try {
                flushNow(reason)
            } catch (t: CancellationException) {
                throw t
            } catch (e: Exception) {
                Logger.e(TAG, "flush($reason) failed: ${e.message}")
            }
        }
    }
}
