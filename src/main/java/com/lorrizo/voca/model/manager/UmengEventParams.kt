/*
 * Builds the parameter maps that UmengAnalytics sends for registration, subscription and
 * attribution, and maps attribution types to event names. Maps whose values are all strings take
 * the SDK's string overload in UmengAnalytics.send. subscribeEvent keeps price as a Number, so its
 * map goes through onEventObject instead.
 */
package com.lorrizo.voca.model.manager

import com.lorrizo.request.data.AttributionEvent

/**
 * UMeng 埋点 params 构造器（纯函数、零 SDK/Android 依赖）。
 *
 * 业务侧据 DTO 字段填好，这里只做格式化——
 *   - 时间戳转毫秒字符串；
 *   - 币种空串兜底 `CNY`；
 *   - double 价格经 [productId] 去尾零得到商品 id。
 */
object UmengEventParams {

    fun register(accountType: Int, nowMs: Long): Map<String, String> = mapOf(
        "register_method" to registerMethod(accountType),
        "register_time" to nowMs.toString(),
    )

    /**
     * Any other accountType, including 0 or negative values, falls back to "account".
     */
    fun registerMethod(accountType: Int): String = when (accountType) {
        1 -> "phone_sms"
        2 -> "third_party_wechat"
        3 -> "third_party_apple"
        else -> "account"
    }

    /** 订阅事件字段：type / istrial / plan / price / environment。 */
    fun subscribeEvent(
        isTrial: Boolean,
        plan: String,
        price: Number,
        type: String,
        environment: String,
    ): Map<String, Any> = mapOf(
        "type" to type,
        "istrial" to isTrial.toString(),
        "plan" to plan,
        "price" to price,
        "environment" to environment,
    )

    /**
     * Insights `InAppConvert` / `OrderRefund` 共用 common 字段，退款另加退款额，
     * 其余补交易类型、支付方式与是否首购。
     */
    fun attribution(e: AttributionEvent): Map<String, String> = mutableMapOf<String, String>().apply {
        put("order_id", e.orderId)
        put("product_id", productId(e.productId))
        put("product_type", e.productType)
        put("product_name", e.productName)
        put("product_price", e.priceFen.toString())
        put("time", e.timeMs.toString())
        // ifBlank also replaces a whitespace-only currency with CNY.
        put("currency", e.currency.ifBlank { "CNY" })
        put("product_plan", e.productPlan)
        put("pay_type", e.payType)
        // Only the refund type gets refund_amount. Every other type, convert included, gets the
        // purchase fields.
        if (e.type == ATTRIBUTION_REFUND) {
            put("refund_amount", e.refundFen.toString())
        } else {
            put("transaction_type", TRANSACTION_PURCHASE)
            put("payment_method", e.paymentMethod)
            put("is_first_purchase", e.isFirstPurchase.toString())
        }
    }

    /**
     * DTO type → UMeng 事件名。
     * 未知 type 返回 null（调用方丢弃）。
     */
    fun attributionEventName(type: String): String? = when (type) {
        ATTRIBUTION_CONVERT -> "um_onUMengInAppConvert"
        ATTRIBUTION_REFUND -> "um_onUMengOrderRefund"
        else -> null
    }

    /**
     * 商品 id = 价格元（double）去尾零的纯数字表示：60.0→"60"。
     * 经 BigDecimal.valueOf 取 Double.toString 的最短表示，避免 9.99→"9.98999…" 漂移。
     */
    fun productId(yuan: Double): String =
        java.math.BigDecimal.valueOf(yuan).stripTrailingZeros().toPlainString()

    /**
     * These are the AttributionEvent.type values that attributionEventName and attribution
     * recognise.
     */
    const val ATTRIBUTION_CONVERT = "convert"
    const val ATTRIBUTION_REFUND = "refund"
    private const val TRANSACTION_PURCHASE = "purchase"
    const val PARAM_PRODUCT_PLAN = "product_plan"
    const val PARAM_PAY_TYPE = "pay_type"
}
