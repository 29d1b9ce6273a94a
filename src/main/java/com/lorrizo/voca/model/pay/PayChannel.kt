/*
 * The two payment channels that every payment result records.
 */
package com.lorrizo.voca.model.pay

/**
 * 支付渠道。
 */
enum class PayChannel {
    ALIPAY,
    WECHAT
}
