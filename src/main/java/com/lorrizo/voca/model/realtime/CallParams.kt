package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.VolceCreateBotRequest

/**
 * [CallScreen] 与它要的请求成套承载。
 */
data class CallParams(
    val screen: CallScreen,
    val createBotRequest: VolceCreateBotRequest,
    val deferOpening: Boolean = false,
)
