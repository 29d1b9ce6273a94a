package com.lorrizo.voca.run

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.WxPayQueryOrderRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.auth.WechatAuthManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.pay.channel.WechatPayer
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.main.MainTabBar
import com.lorrizo.voca.module.register.LoginActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * WeChat is installed (the stand-in) and its user declines each request: the app's own answers to
 * a cancelled payment, a refused sign-in and an unsigned auto-renew contract.
 */
class WeChatChecksTest : AppTest() {
    private fun shows(text: String) = driver.screenText().contains(text)

    private fun string(id: Int) = driver.top.getString(id)

    /** The orders the backend's replacement printed, oldest first. */
    private fun orders(): List<String> {
        @Suppress("UNCHECKED_CAST")
        val lines = Backend::class.java.getDeclaredField("lines").apply { isAccessible = true }.get(backend) as List<String>
        return lines.filter { it.startsWith("Order ") }
    }

    /** What the app's order query (wechatpay/query) says of the order printed as [line]. */
    private fun query(line: String) =
        runBlocking { AppGraph.api.wxPayQuery(WxPayQueryOrderRequest(line.split(" ")[1])).data!! }

    /** The lines [tag] logged that start with [prefix]. */
    private fun logged(tag: String, prefix: String) = ShadowLog.getLogsForTag(tag).filter { it.msg.startsWith(prefix) }

    /**
     * The WeChat handles that the app keeps process-wide (WechatPayer's, made at start, and
     * WechatAuthManager's) hold the Application they were made with; this JVM runs many installs,
     * so each test makes them anew for its own, as the app's start does on a phone.
     */
    @Before
    fun freshWechatHandles() {
        WechatAuthManager::class.java.getDeclaredField("api").apply { isAccessible = true }.set(WechatAuthManager, null)
        WechatPayer::class.java.getDeclaredField("api").apply { isAccessible = true }.set(WechatPayer, null)
        WechatPayer.init(RuntimeEnvironment.getApplication(), PayManager.wechatAppId)
    }

    private fun openPaywallFromChat() {
        reachMain()
        Logger.setModeDebug(true) // the app's info lines: the answers its WeChat entry activities get
        driver.top.findViewById<MainTabBar>(R.id.bottomBar).getChildAt(1).performClick()
        driver.until { runCatching { driver.find("btnPremiumCta") }.isSuccess }
        driver.tap("btnPremiumCta")
        driver.until { driver.top is SubScribeActivity }
        driver.until { driver.find("btnStartFlow").isEnabled }
    }

    @Test
    fun buyingMakesAnOrderThatStaysUnpaidWhenPaymentIsCancelled() {
        openPaywallFromChat()
        driver.until { shows("\"¥398\" (selected)") }
        val before = orders().size
        driver.tap("btnStartFlow")
        // WeChat's cancel comes back through WXPayEntryActivity; the page lets the user buy again.
        driver.until { logged("WXPayEntryActivity", "onResp type=5 errCode=-2").isNotEmpty() }
        driver.until { driver.top is SubScribeActivity && driver.find("btnStartFlow").isEnabled }
        val order = orders().drop(before).single()
        assertTrue(order, order.endsWith(": PERMANENT NORMAL NOT_PAID"))
        assertEquals("NOT_PAID", query(order).paymentStatus)
        // A cancel is answered quietly: no failure, no "check later", no "install WeChat".
        assertFalse(listOf(R.string.pay_once_failed, R.string.pay_once_pending_check_later, R.string.wechat_not_installed)
            .any { shows(string(it)) })
        assertFalse(DbStore.getBooleanBlocking("is_purchased"))
    }

    @Test
    fun autoRenewSigningCancelledLeavesContractUnsigned() {
        openPaywallFromChat()
        driver.tap("sIBYearly")
        val before = orders().size
        driver.tap("btnStartFlow")
        driver.until { logged("WXEntryActivity", "miniprogram resp errCode=-2").isNotEmpty() }
        // Back on the page it asks the backend for the subscription until it gives up (20 x 1.5 s).
        driver.until(45_000) { shows(string(R.string.subscription_pending_check_later)) }
        val order = orders().drop(before).single()
        assertTrue(order, order.endsWith(": YEARLY SUBSCRIPTION_SIGN_AND_PAY NOT_PAID"))
        val status = query(order)
        assertEquals("NOT_PAID" to "PENDING", status.paymentStatus to status.contractStatus)
        assertTrue(driver.top is SubScribeActivity && driver.find("btnStartFlow").isEnabled)
        assertFalse(DbStore.getBooleanBlocking("is_purchased"))
    }

    @Test
    fun wechatSignInRefusedStaysOnLogin() {
        driver.launch(GuideActivity::class.java)
        Logger.setModeDebug(true)
        driver.until { runCatching { driver.find("tvGoLogin") }.isSuccess }
        driver.tap("tvGoLogin")
        driver.until { driver.top is LoginActivity }
        driver.tap("btnWechat")
        driver.until { runCatching { driver.find("btnAgree") }.isSuccess }
        driver.tap("btnAgree")
        driver.until { logged("WXEntryActivity", "onResp type=1 errCode=-2").isNotEmpty() }
        driver.pass(500)
        // A refused sign-in ends quietly: the login page, no message, nobody signed in.
        assertTrue(driver.top is LoginActivity)
        assertFalse(shows(string(R.string.wechat_not_installed)) || shows(string(R.string.login_success)) ||
            shows(string(R.string.account_action_failed)))
        assertEquals("", AppGraph.sessionStore.current().uid)
    }
}
