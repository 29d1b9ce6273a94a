/*
 * Signing state of one agreement, with optional plan, next deduction and product details.
 */
package com.lorrizo.voca.model.pay

data class AgreementStatus(
    val channel: PayChannel,
    val agreementNo: String,
    val status: ContractStatus,
    val planId: String? = null,
    val nextDeductTime: String? = null,
    val productName: String? = null,
    val message: String? = null,
)
