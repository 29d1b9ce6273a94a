/*
 * After 15 s, asks PayManager to hurry backend polling if the same order is still in flight and
 * the screen has not paused since launch.
 */
package app.subscribe

import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.pay.PayOrder
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.delay

internal suspend fun SubScribeActivity.payOnceTimeoutCheck(wechat: PayOrder.Wechat) {
    delay(15_000)
    // A different order or a finished payment makes this check do nothing.
    if (payOnceInFlight && payOnceBizOrderId == wechat.bizOrderId && !pausedSincePayOnceLaunch) {
        Logger.w(
            "SubScribeActivity",
            "payOnce stuck: no pause since sendReq, expedite to backend polling",
        )
        PayManager.expediteWechatTimeout()
    }
}
