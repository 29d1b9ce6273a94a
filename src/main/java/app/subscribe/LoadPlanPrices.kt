/*
 * Fills the subscribe page's price list: while the activity still holds the built-in prices, a
 * cached list is shown first, then a backend refresh replaces it, and the start button is
 * re-enabled either way.
 */
package app.subscribe

import com.lorrizo.voca.model.pay.PlanPriceRepository
import com.lorrizo.voca.model.pay.PlanPrices
import com.lorrizo.voca.module.subscribe.SubScribeActivity

internal class LoadPlanPrices(private val activity: SubScribeActivity) {

    /** 拉取后端价格单：仍为内置价格时先用缓存渲染，再从后端刷新覆盖。 */
    suspend fun load() {
        if (activity.prices === PlanPrices.BUILT_IN) {
            val cached = PlanPriceRepository.cached()
            // The cache is used only if no confirmed prices have been applied yet, so it never
            // overwrites a backend result.
            if (cached != null && activity.pricesConfirmedAtMs == 0L) activity.applyPrices(cached)
        }
        val auth = PlanPriceRepository.refresh(activity.applicationContext)
        if (auth != null) {
            activity.applyConfirmedPrices(auth)
        }
        activity.binding.btnStartFlow.isEnabled = true
    }

}
