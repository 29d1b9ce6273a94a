/*
 * Enumerates five payment states, from not paid to paid, failed or canceled.
 */
package com.lorrizo.voca.model.pay

enum class PaymentStatus {
    NOT_PAID,
    PAYING,
    PAID,
    FAILED,
    CANCELED,
}
