/*
 * Waits for a WeChat order to finish by handing its bizOrderId to awaitPayOnceTerminal.
 */
package app.subscribe

import com.lorrizo.voca.model.pay.PayOrder
import com.lorrizo.voca.module.subscribe.SubScribeActivity

internal suspend fun SubScribeActivity.payOnceAwaitTerminal(wechat: PayOrder.Wechat) {
    awaitPayOnceTerminal(wechat.bizOrderId)
}
