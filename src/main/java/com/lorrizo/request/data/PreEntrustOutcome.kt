package com.lorrizo.request.data

/**
 * 预委托流程的三种结果。
 */
sealed interface PreEntrustOutcome {

    /** 已重新下发：携带合约 id 与商户订单号 */
    data class RetryDispatched(
        val contractId: String,
        val outTradeNo: String,
    ) : PreEntrustOutcome

    /** 需拉起签约小程序：小程序用户名与页面路径 */
    data class LaunchSign(
        val miniprogramUsername: String,
        val miniprogramPath: String,
    ) : PreEntrustOutcome

    /** 被拒绝：错误码与提示信息 */
    data class Rejected(
        val code: String,
        val message: String,
    ) : PreEntrustOutcome
}
