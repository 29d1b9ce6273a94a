/*
 * The signing states used by both composite payment results and agreement results.
 */
package com.lorrizo.voca.model.pay

/**
 * 签约状态（面向业务统一模型）。
 */
enum class ContractStatus {
    NOT_APPLICABLE,
    PENDING,
    SIGNED,
    SIGN_FAILED,
    UNSIGNED,
}
