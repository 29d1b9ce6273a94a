/*
 * Holds tier prices in fen (hundredths of a yuan), keyed by plan and by whether the purchase is
 * one-time, built either from the server list via fromApi or from the BUILT_IN defaults.
 * Current-price lookups fall back to BUILT_IN for tiers the server did not send, while
 * originalPriceFen and has look only at this instance's own rows.
 */
package com.lorrizo.voca.model.pay

import com.lorrizo.request.data.WxPayPlanPrice

/** 套餐档位：自动续费订阅（月/季/年） + 一次性买断（月/季/年/永久）。 */
data class PlanPrices(private val rows: Map<Key, Row>) {

    data class Key(val plan: SubscribeRepository.Plan, val oneTime: Boolean)

    /** priceFen = 当前售价；originalPriceFen = 划线原价（0 = 不展示）。 */
    data class Row(val priceFen: Long, val originalPriceFen: Long = 0L)

    /**
     * A key missing here uses the BUILT_IN row; a key absent from both, such as PERMANENT with
     * oneTime false, makes getValue throw NoSuchElementException.
     */
    fun priceFen(plan: SubscribeRepository.Plan, oneTime: Boolean): Long =
        (rows[Key(plan, oneTime)] ?: BUILT_IN.rows.getValue(Key(plan, oneTime))).priceFen

    /** 该档位的划线原价（分）；无有效划线原价返回 null（调用方据此决定是否展示）。 */
    fun originalPriceFen(plan: SubscribeRepository.Plan, oneTime: Boolean): Long? =
        rows[Key(plan, oneTime)]?.originalPriceFen?.takeIf { it > 0L }

    /** 是否配置了该档位。 */
    fun has(plan: SubscribeRepository.Plan, oneTime: Boolean): Boolean =
        rows.containsKey(Key(plan, oneTime))

    companion object {
        // Matched against each server row's kind field in fromApi.
        const val KIND_SUBSCRIPTION = "subscription"
        const val KIND_ONE_TIME = "one-time"

        /**
         * 内置默认价格（分）：月度自动续费 ¥98 / 季 ¥288 / 年 ¥398；一次性永久 ¥698，划线原价 ¥1680；
         * 其余档位不展示划线原价。
         */
        val BUILT_IN = PlanPrices(
            mapOf(
                Key(SubscribeRepository.Plan.MONTHLY, false) to Row(9800L),
                Key(SubscribeRepository.Plan.QUARTERLY, false) to Row(28800L),
                Key(SubscribeRepository.Plan.YEARLY, false) to Row(39800L),
                Key(SubscribeRepository.Plan.MONTHLY, true) to Row(12800L),
                Key(SubscribeRepository.Plan.QUARTERLY, true) to Row(34900L),
                Key(SubscribeRepository.Plan.YEARLY, true) to Row(49900L),
                Key(SubscribeRepository.Plan.PERMANENT, true) to Row(69800L, 168000L),
            )
        )

        // A null or empty list, or one where every row is skipped, yields null.
        fun fromApi(list: List<WxPayPlanPrice>?): PlanPrices? {
            val map = HashMap<Key, Row>()
            for (p in list ?: emptyList()) {
                // Rows whose plan code matches no Plan entry are skipped.
                val plan =
                    SubscribeRepository.Plan.entries.firstOrNull { it.code == p.plan }
                        ?: continue
                // Any kind other than these two constants skips the row.
                val oneTime = when (p.kind) {
                    KIND_ONE_TIME -> true
                    KIND_SUBSCRIPTION -> false
                    else -> continue
                }
                // Non-positive prices are dropped, and a negative original price becomes 0 so it
                // is never shown. For example, YEARLY one-time 49900 with original -1 stores
                // Row(49900, 0).
                if (p.priceFen > 0L) {
                    map[Key(plan, oneTime)] =
                        Row(p.priceFen, p.originalPriceFen.takeIf { it >= 0L } ?: 0L)
                }
            }
            return if (map.isEmpty()) null else PlanPrices(map)
        }
    }
}
