/*
 * Answers every PayVerifier query with a fixed success and makes no outside call. Payments come
 * back PAID and SIGNED, agreements SIGNED, and terminations succeed. Each method echoes its
 * arguments, so calls need no state or order.
 */
package com.lorrizo.voca.model.pay

/**
 * 默认空校验器：接口稳定但不改变业务行为。
 */
object NoopPayVerifier : PayVerifier {
    /**
     * PAID with SIGNED makes isCompleted true and isProcessing false. The agreement number comes
     * from the order id, so order A1 gives noop_agreement_A1.
     */
    override suspend fun queryStatus(channel: PayChannel, bizOrderId: String): PayCompositeStatus {
        return PayCompositeStatus(
            channel = channel,
            bizOrderId = bizOrderId,
            paymentStatus = PaymentStatus.PAID,
            contractStatus = ContractStatus.SIGNED,
            agreementNo = "noop_agreement_$bizOrderId",
            message = "noop verifier",
        )
    }

    /**
     * Plan and next deduction time are left null.
     */
    override suspend fun queryAgreementStatus(channel: PayChannel, agreementNo: String): AgreementStatus {
        return AgreementStatus(
            channel = channel,
            agreementNo = agreementNo,
            status = ContractStatus.SIGNED,
            message = "noop verifier",
        )
    }

    /**
     * Reports success without changing any agreement.
     */
    override suspend fun terminateAgreement(channel: PayChannel, agreementNo: String): AgreementOperationResult {
        return AgreementOperationResult(
            success = true,
            channel = channel,
            agreementNo = agreementNo,
            message = "noop verifier",
        )
    }
}
