/*
 * Pairs each subscribe-page tier with its repository plan, its one-time flag and its month
 * divisor; priceFen reads the tier's price from PlanPrices by plan and flag.
 */
package app.subscribe

import com.lorrizo.voca.model.pay.PlanPrices
import com.lorrizo.voca.model.pay.SubscribeRepository

/**
 * 订阅页的 7 个档位：永久买断、三个自动续费周期，以及三个一次性"卡"档位。
 * [divisor] 是折算月价用的月数（null = 不展示月价）。
 */
enum class SelectedPlan(
    val plan: SubscribeRepository.Plan,
    val oneTime: Boolean,
    val divisor: Int?,
) {
    PERMANENT(SubscribeRepository.Plan.PERMANENT, true, null),
    /**
     * CARD_YEARLY and YEARLY share the YEARLY plan and differ only in oneTime, so priceFen asks
     * PlanPrices for different prices, except under isZhuoyi, where both get the one-time price.
     */
    CARD_YEARLY(SubscribeRepository.Plan.YEARLY, true, 12),
    YEARLY(SubscribeRepository.Plan.YEARLY, false, 12),
    QUARTERLY(SubscribeRepository.Plan.QUARTERLY, false, 3),
    MONTHLY(SubscribeRepository.Plan.MONTHLY, false, null),
    CARD_QUARTER(SubscribeRepository.Plan.QUARTERLY, true, 3),
    CARD_MONTHLY(SubscribeRepository.Plan.MONTHLY, true, null);

    /** 该档位的售价（分）；卓易环境只卖一次性档，故按一次性价格取。 */
    fun priceFen(prices: PlanPrices, isZhuoyi: Boolean): Long = prices.priceFen(plan, oneTime || isZhuoyi)

    companion object {
        /** 进入订阅页时选中的档位：列表中的第一个。 */
        val DEFAULT = PERMANENT
    }
}
