/*
 * Lists payment scenes and flags which ones need a contract.
 */
package com.lorrizo.voca.model.pay

enum class PayScene(
    val requiresContract: Boolean,
) {
    NORMAL(
        requiresContract = false,
    ),

    SUBSCRIPTION_SIGN_AND_PAY(
        requiresContract = true,
    ),
}
