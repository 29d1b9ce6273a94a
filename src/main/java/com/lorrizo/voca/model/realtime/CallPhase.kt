package com.lorrizo.voca.model.realtime

/**
 * 通话阶段的统一状态形状。
 */
sealed interface CallPhase {
    /** 闲置。 */
    data object Idle : CallPhase

    /** 正在拉起。 */
    data object BringingUp : CallPhase

    /** 正在连接。 */
    data object Connecting : CallPhase

    /** 通话中。 */
    data object InCall : CallPhase

    /** 已接入。 */
    data object Connected : CallPhase

    /** 正在结束。 */
    data object Ending : CallPhase

    /** 已结束。 */
    data object Ended : CallPhase

    /** 失败；带原因与可选的异常。 */
    data class Failed(val reason: String?, val cause: Throwable? = null) : CallPhase
}
