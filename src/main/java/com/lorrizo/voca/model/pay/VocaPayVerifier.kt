/*
 * Implements PayVerifier for the WeChat channel only, by calling ApiService. queryStatus fetches
 * an order and turns the response's string fields into the enums of PayCompositeStatus.
 * terminateAgreement sends a cancel request and wraps the outcome in AgreementOperationResult.
 * Both methods first pass the channel through requireWechat, so any other channel throws before a
 * network call is made. queryStatus lets API failures propagate, while terminateAgreement turns
 * every failure except coroutine cancellation into an unsuccessful result.
 */
package com.lorrizo.voca.model.pay

import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.api.ApiService
import com.lorrizo.request.data.WxPayCancelRequest
import com.lorrizo.request.data.WxPayQueryOrderRequest
import kotlin.coroutines.cancellation.CancellationException

/**
 * [PayVerifier] 的实现，通过 [ApiService] 查询订单状态、终止协议。
 *
 * 只支持 [PayChannel.WECHAT]，传入其他渠道时抛 [UnsupportedOperationException]。
 */
class VocaPayVerifier(
    private val api: ApiService,
) : PayVerifier {

    /**
     * Unrecognised or blank scene strings fall back to NORMAL instead of failing; for example,
     * "OTHER" yields NORMAL.
     */
    private fun parseScene(raw: String): PayScene = when (raw) {
        "NORMAL" -> PayScene.NORMAL
        "SUBSCRIPTION_SIGN_AND_PAY" -> PayScene.SUBSCRIPTION_SIGN_AND_PAY
        else -> PayScene.NORMAL
    }

    /**
     * Unknown values map to PAYING, so an unexpected status reads as still in progress rather than
     * paid or failed.
     */
    private fun parsePaymentStatus(raw: String): PaymentStatus = when (raw) {
        "PAYING" -> PaymentStatus.PAYING
        "NOT_PAID" -> PaymentStatus.NOT_PAID
        "PAID" -> PaymentStatus.PAID
        "CANCELED" -> PaymentStatus.CANCELED
        "FAILED" -> PaymentStatus.FAILED
        else -> PaymentStatus.PAYING
    }

    /**
     * Unknown values map to PENDING, which matches the non-terminal fallback of
     * parsePaymentStatus.
     */
    private fun parseContractStatus(raw: String): ContractStatus = when (raw) {
        "PENDING" -> ContractStatus.PENDING
        "SIGNED" -> ContractStatus.SIGNED
        "UNSIGNED" -> ContractStatus.UNSIGNED
        "SIGN_FAILED" -> ContractStatus.SIGN_FAILED
        "NOT_APPLICABLE" -> ContractStatus.NOT_APPLICABLE
        else -> ContractStatus.PENDING
    }

    private fun requireWechat(channel: PayChannel) {
        if (channel != PayChannel.WECHAT) {
            throw UnsupportedOperationException(
                "VocaPayVerifier only supports WECHAT, got=$channel",
            )
        }
    }

    override suspend fun queryStatus(
        channel: PayChannel,
        bizOrderId: String,
    ): PayCompositeStatus {
        requireWechat(channel)
        // Any exception thrown by wxPayQuery reaches the caller unchanged; only a missing data
        // body becomes an IllegalStateException that carries rmsg.
        val resp = api.wxPayQuery(WxPayQueryOrderRequest(bizOrderId))
        val data = resp.data
            ?: throw IllegalStateException("wxPayQuery empty data: rmsg=${resp.rmsg}")
        // A blank bizOrderId in the response falls back to the requested one. The channel is fixed
        // to WECHAT because requireWechat has already rejected every other channel.
        return PayCompositeStatus(
            channel = PayChannel.WECHAT,
            bizOrderId = data.bizOrderId.ifBlank { bizOrderId },
            scene = parseScene(data.scene),
            paymentStatus = parsePaymentStatus(data.paymentStatus),
            contractStatus = parseContractStatus(data.contractStatus),
            agreementNo = data.agreementNo,
            externalAgreementNo = data.externalAgreementNo,
            nextDeductTime = data.nextDeductTime,
            productName = data.productName,
            amountFen = data.amountFen,
            code = data.code,
            message = data.message,
        )
    }

    override suspend fun terminateAgreement(
        channel: PayChannel,
        agreementNo: String,
    ): AgreementOperationResult {
        requireWechat(channel)
        // runCatching catches everything, so getOrElse rethrows CancellationException to keep
        // coroutine cancellation working, and any other failure becomes success=false.
        return runCatching {
            api.wxPayCancel(WxPayCancelRequest(agreementNo, "USER_CANCEL"))
        }
            .map { resp ->
                val ok = resp.data?.ok == true
                // success is true only when data is present and ok is exactly true, so a null data
                // or a null ok counts as failure. A blank rmsg becomes a null message.
                AgreementOperationResult(
                    success = ok,
                    channel = PayChannel.WECHAT,
                    agreementNo = agreementNo,
                    message = resp.rmsg.takeIf { it.isNotBlank() },
                )
            }
            .getOrElse { e ->
                if (e is CancellationException) throw e
                // The error is logged and its message is returned in the result instead of being
                // thrown.
                Logger.e(TAG, "terminateAgreement failed agreementNo=$agreementNo msg=${e.message}")
                AgreementOperationResult(
                    success = false,
                    channel = PayChannel.WECHAT,
                    agreementNo = agreementNo,
                    message = e.message,
                )
            }
    }

    companion object {
        private const val TAG = "VocaPayVerifier"
    }
}
