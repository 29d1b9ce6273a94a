/*
 * Result of one agreement operation, with an optional explanatory message.
 */
package com.lorrizo.voca.model.pay

data class AgreementOperationResult(
    val success: Boolean,
    val channel: PayChannel,
    val agreementNo: String,
    val message: String? = null,
)
