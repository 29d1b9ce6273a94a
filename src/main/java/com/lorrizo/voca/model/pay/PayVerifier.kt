/*
 * Queries payment state per channel. Implementers must provide the order status query. The
 * agreement query and termination methods throw UnsupportedOperationException unless they are
 * overridden.
 */
package com.lorrizo.voca.model.pay

interface PayVerifier {
    suspend fun queryStatus(
        channel: PayChannel,
        bizOrderId: String,
    ): PayCompositeStatus

    suspend fun queryAgreementStatus(
        channel: PayChannel,
        agreementNo: String,
    ): AgreementStatus {
        throw UnsupportedOperationException("queryAgreementStatus is not implemented")
    }

    suspend fun terminateAgreement(
        channel: PayChannel,
        agreementNo: String,
    ): AgreementOperationResult {
        throw UnsupportedOperationException("terminateAgreement is not implemented")
    }
}
