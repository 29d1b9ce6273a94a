/*
 * Describes how a payment attempt ended. Every variant carries its channel and business order id.
 * Only Failure holds an optional error code, message and throwable, and only SdkSuccess can keep
 * the raw SDK payload.
 */
package com.lorrizo.voca.model.pay

sealed interface PayResult {
    val channel: PayChannel
    val bizOrderId: String

    data class SdkSuccess(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val rawPayload: String? = null,
    ) : PayResult

    data class Cancel(
        override val channel: PayChannel,
        override val bizOrderId: String,
    ) : PayResult

    data class Failure(
        override val channel: PayChannel,
        override val bizOrderId: String,
        val code: String? = null,
        val message: String? = null,
        val throwable: Throwable? = null,
    ) : PayResult

    data class Pending(
        override val channel: PayChannel,
        override val bizOrderId: String,
    ) : PayResult
}
