package com.lorrizo.voca.model.pay

import app.pay.PayOrderEventFilter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One-time purchase through the served WeChat OpenSDK: with no WeChat app here, no order gets paid. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class PayManagerTest {

    private fun order(id: String, bypass: Boolean) = PayOrder.Wechat(
        bizOrderId = id, appId = "wx_test", partnerId = "p", prepayId = "prepay", nonceStr = "n",
        timeStamp = "1", sign = "s", planId = "PERMANENT", bypassEnvCheck = bypass,
    )

    private fun payAndAwait(o: PayOrder.Wechat): PayEvent = runBlocking {
        // Subscribed before pay() runs, as payOnceLaunch does: the event flow replays nothing.
        val terminal = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(10_000) { PayManager.events.first(PayOrderEventFilter(o.bizOrderId)) }
        }
        PayManager.pay(org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).get(), o)
        terminal.await()
    }

    @Test
    fun purchaseWithoutWechatFails() {
        val app = RuntimeEnvironment.getApplication()
        PayManager.init(app, "wx_test")
        assertFalse(PayManager.isWechatInstalled())

        val refused = payAndAwait(order("o1", bypass = false))
        assertTrue(refused is PayEvent.Failed)
        assertEquals("wechat not installed or version too low", (refused as PayEvent.Failed).message)

        // The Zhuoyi path skips the install check; the SDK itself then finds no WeChat to send to.
        val unsent = payAndAwait(order("o2", bypass = true))
        assertEquals("wechat sendReq returned false", (unsent as PayEvent.Failed).message)
    }
}
