/*
 * Pairs the payment state and the signing state of one business order. It also holds optional
 * agreement, amount, code and raw payload details, and two derived flags summarize the order's
 * progress.
 */
package com.lorrizo.voca.model.pay

/**
 * 支付核验总状态。
 */
data class PayCompositeStatus(
    val channel: PayChannel,
    val bizOrderId: String,
    val scene: PayScene = PayScene.NORMAL,
    val paymentStatus: PaymentStatus,
    val contractStatus: ContractStatus = ContractStatus.NOT_APPLICABLE,
    val agreementNo: String? = null,
    val externalAgreementNo: String? = null,
    val nextDeductTime: String? = null,
    val productName: String? = null,
    val amountFen: Long? = null,
    val code: String? = null,
    val message: String? = null,
    val rawPayload: String? = null,
) {
    /**
     * True only when the order is paid and signing is either SIGNED or not needed, so a paid order
     * whose signing is PENDING is not completed.
     */
    val isCompleted: Boolean
        get() = paymentStatus == PaymentStatus.PAID && contractStatus in setOf(
            ContractStatus.NOT_APPLICABLE,
            ContractStatus.SIGNED,
        )

    /**
     * Either part still in progress counts. Both flags can be false, for example PAID with
     * SIGN_FAILED.
     */
    val isProcessing: Boolean
        get() = paymentStatus == PaymentStatus.PAYING || contractStatus == ContractStatus.PENDING
}
