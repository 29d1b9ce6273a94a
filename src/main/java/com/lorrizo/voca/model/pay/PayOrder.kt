package com.lorrizo.voca.model.pay

/**
 * A payment order, in one variant per payment provider.
 *
 * Each variant carries the fields its provider's SDK needs to open the payment,
 * plus the shared order data below.
 */
sealed interface PayOrder {

    val bizOrderId: String

    val scene: PayScene

    /** Plan being purchased; null when none was given. */
    val planId: String?

    /** Contract (agreement) number associated with this order, if any. */
    val externalAgreementNo: String?

    /** Whether this order is expected to set up a contract; defaults to what the scene requires. */
    val expectContract: Boolean

    /**
     * expectContract's default reads the scene passed in the same constructor call, since a Kotlin
     * default may use earlier parameters. Passing only a contract-requiring scene turns it on, and
     * an explicit value still overrides it.
     */
    data class Alipay(
        override val bizOrderId: String,
        val orderInfo: String,
        override val scene: PayScene = PayScene.NORMAL,
        override val planId: String? = null,
        override val externalAgreementNo: String? = null,
        override val expectContract: Boolean = scene.requiresContract,
    ) : PayOrder

    /**
     * packageValue defaults to the fixed "Sign=WXPay" value that the WeChat app-pay SDK expects,
     * so callers normally leave it unset.
     */
    data class Wechat(
        override val bizOrderId: String,
        val appId: String,
        val partnerId: String,
        val prepayId: String,
        val packageValue: String = "Sign=WXPay",
        val nonceStr: String,
        val timeStamp: String,
        val sign: String,
        override val scene: PayScene = PayScene.NORMAL,
        override val planId: String? = null,
        override val externalAgreementNo: String? = null,
        override val expectContract: Boolean = scene.requiresContract,
        /** Skips the environment check before paying; `false` by default. */
        val bypassEnvCheck: Boolean = false,
    ) : PayOrder
}
