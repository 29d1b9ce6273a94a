/*
 * Decides whether the current device may use free trial time and reports seconds used, running
 * both quota API calls on the IO dispatcher. checkEligibility consults QuotaCache first and skips
 * the network only when the cached state is non-VIP, not eligible and fresh within five minutes.
 * Otherwise it calls quotaCheck, stores the returned view and maps it to an Eligibility case.
 * reportUsage sends a positive delta and overwrites the cache with the server's view on success.
 */
package com.lorrizo.voca.model.quota

import android.content.Context
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.api.ApiService
import com.lorrizo.request.data.QuotaCheckRequest
import com.lorrizo.request.data.QuotaReportRequest
import com.lorrizo.request.data.QuotaView
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * 免费时长配额业务入口。
 *
 * 提供：
 *  - [checkEligibility]：查询当前用户免费时长的可用性
 *  - [reportUsage]：上报已用秒数
 *
 * 缓存：
 *  - checkEligibility 优先命中 [QuotaCache]：exhausted 且 TTL 内直接判 Exhausted
 *  - 其余情况走 quotaCheck，成功后写缓存
 *  - reportUsage 上报成功后，用服务端最新值覆盖缓存
 */
class QuotaRepository(
    private val context: Context,
    private val api: ApiService = AppGraph.api,
    private val cache: QuotaCache = QuotaCache(context),
) {

    /** 命中判定结果。 */
    sealed interface Eligibility {
        /** VIP，永不限制。 */
        data class Vip(val view: QuotaView) : Eligibility

        /** 还有免费额度可用。 */
        data class Trial(val view: QuotaView) : Eligibility

        /** 免费额度已用完，需要付费。 */
        data class Exhausted(val view: QuotaView?) : Eligibility

        /** 拿不到判定（服务端异常 / 网络失败）。 */
        data class NetworkFailed(val cause: Throwable) : Eligibility
    }

    /**
     * 返回当前用户对免费时长的可用性。
     *
     * 优先命中本地缓存：
     *  - !hasVip && !eligible && 缓存新鲜（5 分钟内） → 返回 Exhausted
     *  - 其余 → 走 quotaCheck 拉一次权威值，并刷新缓存
     */
    suspend fun checkEligibility(): Eligibility = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        val cached = cache.read()

        // 本地短路：上次 quotaCheck 已知 exhausted，就地判定
        if (!cached.hasVip && !cached.eligible && cached.isFresh(now, 300_000L)) {
            // 300_000 ms is five minutes; the result carries a null view because no server data is
            // fetched on this path.
            Logger.i(TAG, "checkEligibility: short-circuit by cache (exhausted)")
            return@withContext Eligibility.Exhausted(null)
        }

        val deviceId = AppTokenProvider.getDeviceId(context)
        runCatching {
            api.quotaCheck(QuotaCheckRequest(deviceId = deviceId))
        }.fold(
            onSuccess = { resp ->
                val view = resp.data
                if (view == null) {
                    // A response without data counts as a failure, so the cache is left unchanged
                    // and the caller can only tell it from a transport error by the cause message.
                    Eligibility.NetworkFailed(
                        IllegalStateException("quotaCheck empty data: rmsg=${resp.rmsg}")
                    )
                } else {
                    // The cache is written before mapping, so VIP and trial results refresh it
                    // too, replacing any older exhausted entry.
                    cache.writeFromView(view)
                    toEligibility(view)
                }
            },
            onFailure = { t ->
                Logger.e(TAG, "checkEligibility failed: ${t.message}")
                Eligibility.NetworkFailed(t)
            }
        )
    }

    /** 手动清缓存。 */
    fun invalidateCache() {
        cache.clear()
    }

    /** 把缓存就地改成"额度用尽"。 */
    fun markExhaustedLocally() {
        // Only local state changes; no server call is made here.
        cache.markExhaustedLocally()
    }

    /**
     * 上报本次累计秒数。本函数内部不重试，失败时返回 null。
     *
     * 上报成功后会用服务端返回的最新值覆盖本地缓存。
     */
    suspend fun reportUsage(deltaSeconds: Int, source: String): QuotaView? {
        // Zero or negative deltas return null without a request, the same result a failed report
        // gives.
        if (deltaSeconds <= 0) return null
        return withContext(Dispatchers.IO) {
            val deviceId = AppTokenProvider.getDeviceId(context)
            // Each call, including a caller's retry of the same delta, gets a different request
            // id.
            val requestId = UUID.randomUUID().toString()
            runCatching {
                api.quotaReport(
                    QuotaReportRequest(
                        deviceId = deviceId,
                        deltaSeconds = deltaSeconds,
                        requestId = requestId,
                        source = source,
                    )
                )
            }.fold(
                onSuccess = { resp ->
                    val view = resp.data
                    if (view != null) cache.writeFromView(view)
                    view
                },
                onFailure = { t ->
                    Logger.e(TAG, "reportUsage failed delta=$deltaSeconds: ${t.message}")
                    null
                }
            )
        }
    }

    /** 服务端字段 → 业务判定。 */
    private fun toEligibility(view: QuotaView): Eligibility = when {
        // Checks run in order: VIP wins even when eligible is false, for example hasVip=false with
        // reason "VIP" gives Vip, while eligible=true with reason "EXHAUSTED" falls through to
        // Exhausted.
        view.hasVip || view.reason == "VIP" -> Eligibility.Vip(view)
        view.eligible && view.reason != "EXHAUSTED" -> Eligibility.Trial(view)
        else -> Eligibility.Exhausted(view)
    }

    companion object {
        private const val TAG = "QuotaRepository"
    }
}
