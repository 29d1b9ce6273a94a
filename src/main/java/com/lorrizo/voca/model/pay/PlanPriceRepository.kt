/*
 * Holds plan prices in memory, backed by a stored JSON copy and refreshed over the network.
 * cached() parses the stored copy, and refresh() fetches with a five-second timeout and saves a
 * valid list to memory and storage. Until either succeeds, current() falls back to the built-in
 * prices.
 */
package com.lorrizo.voca.model.pay

import android.content.Context
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.WxPayPlanPrice
import com.lorrizo.request.data.WxPayPricesRequest
import com.lorrizo.voca.model.network.AppGraph
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object PlanPriceRepository {
    private const val TAG = "PlanPrice"
    private const val FETCH_TIMEOUT_MS = 5000L

    /**
     * Volatile so a write made on the IO dispatcher is visible to current() on other threads.
     */
    @Volatile
    private var latest: PlanPrices? = null

    suspend fun cached(): PlanPrices? = withContext(Dispatchers.IO) {
        runCatching { PlanPrices.fromApi(GsonUtil.listFromString(DbStore.getString("plan_prices"), WxPayPlanPrice::class.java)) }
            .onSuccess { if (latest == null) latest = it }
            .getOrNull()
    }

    fun current(): PlanPrices = latest ?: PlanPrices.BUILT_IN

    suspend fun refresh(context: Context): PlanPrices? = withContext(Dispatchers.IO) {
        try {
            val response = withTimeoutOrNull(FETCH_TIMEOUT_MS) {
                AppGraph.api.wxPayPrices(WxPayPricesRequest(AppTokenProvider.getToken(context.applicationContext)))
            }
            // On timeout, returns null and leaves memory and storage unchanged.
            if (response == null) { Logger.e(TAG, "fetch prices timeout"); return@withContext null }
            val plans = response.data?.plans
            val prices = PlanPrices.fromApi(plans)
            if (prices == null) { Logger.e(TAG, "invalid price list: $plans"); return@withContext null }
            latest = prices
            // Stores the raw API list, which cached() later parses again through
            // PlanPrices.fromApi.
            DbStore.putString("plan_prices", GsonUtil.toJson(plans))
            prices
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.e(TAG, "fetch prices failed: ${e.message}")
            null
        }
    }
}
