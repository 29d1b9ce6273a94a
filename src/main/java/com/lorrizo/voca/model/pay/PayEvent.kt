/*
 * Defines the closed set of events a payment flow can report, each tagged with its payment channel
 * and business order id. Several variants carry a PayCompositeStatus describing the combined
 * contract and payment state, while SdkReturn carries a PayResult instead.
 */
package com.lorrizo.voca.model.pay

/**
 * Sealed, so a when expression over PayEvent must cover every variant declared here, and adding
 * one forces each such when to be updated.
 */
sealed interface PayEvent {

    val channel: PayChannel

    /**
     * Every variant overrides channel and bizOrderId, so a consumer can route any event to its
     * order without matching on the type.
     */
    val bizOrderId: String

    /**
     * Holds only the identifiers, with no status or attempt count.
     */
    data class Started(
        override val channel: PayChannel,
        override val bizOrderId: String
    ) : PayEvent

    /** 后端还未确认（轮询中） */
    data class WaitingBackendConfirm(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val attempt: Int,
        val lastStatus: PayCompositeStatus? = null
    ) : PayEvent

    /** 合同 + 支付都成功 */
    data class Completed(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val status: PayCompositeStatus
    ) : PayEvent

    /** 合同签署成功，支付还没成功 */
    data class ContractSigned(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val status: PayCompositeStatus
    ) : PayEvent

    /** 支付成功，合同还没签 */
    data class PaymentConfirmed(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val status: PayCompositeStatus
    ) : PayEvent

    /** 用户主动取消 */
    data class Canceled(
        override val channel: PayChannel,
        override val bizOrderId: String
    ) : PayEvent

    /** 失败，附带可选的错误码、信息和状态 */
    data class Failed(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val code: String? = null,
        val message: String? = null,
        val status: PayCompositeStatus? = null
    ) : PayEvent

    /** 超时时仍处于待定状态 */
    data class PendingAtTimeout(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val status: PayCompositeStatus? = null
    ) : PayEvent

    /** 部分成功 */
    data class PartialSuccess(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val status: PayCompositeStatus
    ) : PayEvent

    /**
     * Holds a PayResult rather than a PayCompositeStatus, so it reports what the SDK returned, not
     * the combined contract and payment state.
     */
    data class SdkReturn(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val result: PayResult
    ) : PayEvent
}
