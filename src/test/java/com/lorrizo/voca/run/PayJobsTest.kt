package com.lorrizo.voca.run

import android.content.pm.PackageInfo
import android.view.View
import app.store.StoreRatingLauncher
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.module.main.MainTabBar
import com.lorrizo.voca.module.subscribe.AutoRenewManageActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.request.data.WxPayQueryOrderRequest
import com.lorrizo.voca.model.network.AppGraph
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The paywall and the auto-renew page against the backend's replacement. WeChat (its stand-in) is
 * installed and its user declines every request, so no order is ever paid and the user stays
 * unsubscribed.
 */
class PayJobsTest : AppTest() {
    private fun shows(text: String) = driver.screenText().contains(text)

    private fun string(id: Int) = driver.top.getString(id)

    /** Waits for the order made after [before] orders, and the page ready to buy again; the order's line. */
    private fun newOrderAndBuyingAgain(before: Int): String {
        driver.until { backend.said("Order ").size > before && driver.find("btnStartFlow").isEnabled }
        return backend.said("Order ").last()
    }

    /** What the app's order query (wechatpay/query) says of the order printed as [line]. */
    private fun orderStatus(line: String) = runBlocking { AppGraph.api.wxPayQuery(WxPayQueryOrderRequest(line.split(" ")[1])).data!! }

    /** A locked feature's way in: the chat tab's premium card. */
    private fun openPaywallFromChat() {
        reachMain()
        driver.tap(driver.top.findViewById<MainTabBar>(R.id.bottomBar).getChildAt(1))
        driver.until { runCatching { driver.find("btnPremiumCta") }.isSuccess }
        driver.tap("btnPremiumCta")
        driver.until { driver.top is SubScribeActivity }
        // Buying is enabled once the page has loaded the prices.
        driver.until { driver.find("btnStartFlow").isEnabled }
    }

    @Test
    fun paywallShowsServedPricesAndBuyingEndsUnpaid() {
        openPaywallFromChat()
        // The served prices (permanent 39800 fen, was 59800; yearly 19800; quarterly 6800), not the
        // built-in ones (¥698, ¥398, ¥288).
        driver.until { shows("\"¥598\"") && shows("\"¥198\"") }
        assertTrue(shows("\"¥398\" (selected)") && shows("\"¥68\"") && shows("一次付费 ¥398"))

        val before = backend.said("Order ").size
        driver.tap("btnStartFlow")
        // WeChat's user cancels: the order stays unpaid and the page offers buying again, quietly.
        val order = newOrderAndBuyingAgain(before)
        assertTrue(order, order.endsWith(": PERMANENT NORMAL NOT_PAID"))
        assertEquals("NOT_PAID", orderStatus(order).paymentStatus)
        assertFalse(shows(string(R.string.pay_once_failed)) || shows(string(R.string.wechat_not_installed)))
        driver.tap("txtRestore")
        driver.until { shows(string(R.string.no_any_purchase)) }
        assertTrue(driver.top is SubScribeActivity)
    }

    @Test
    fun zhuoyiOneTimePurchaseOrdersButStaysUnpaid() {
        // Installed from the Zhuoyi store: one-time purchase only, with no WeChat install check
        // before the order. The environment is detected once per process.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.zhuoyi.appstore.lite" })
        val cache = StoreRatingLauncher::class.java.getDeclaredField("cachedZhuoyiEnv").apply { isAccessible = true }
        cache.set(StoreRatingLauncher, null)
        try {
            openPaywallFromChat()
            driver.until { shows("年卡") && shows("\"¥598\"") }
            val before = backend.said("Order ").size
            driver.tap("btnStartFlow")
            val order = newOrderAndBuyingAgain(before)
            assertFalse(shows(string(R.string.pay_once_failed)))
            assertTrue(order, order.endsWith(": PERMANENT NORMAL NOT_PAID"))
            assertFalse(DbStore.getBooleanBlocking("is_purchased"))
            assertTrue(driver.find("btnStartFlow").isEnabled)
        } finally {
            cache.set(StoreRatingLauncher, null)
        }
    }

    /** Runs [block] as the Huawei channel's build; the channel is read once, so it is set and put back. */
    private fun onHuaweiChannel(block: () -> Unit) {
        val report = ReportManager.getInstance()
        report.prewarmChannel(RuntimeEnvironment.getApplication())
        val channel = report.currentChannel
        report.currentChannel = "huawei"
        try {
            block()
        } finally {
            report.currentChannel = channel
        }
    }

    @Test
    fun autoRenewPageOffersSubscribingToUnsubscribedUser() {
        // The profile lists the page on the Huawei channel build only.
        onHuaweiChannel {
            reachMain()
            driver.tap(driver.top.findViewById<MainTabBar>(R.id.bottomBar).getChildAt(4))
            driver.pass(500)
            driver.swipeUpTo("scrollContent", "rowAutoRenew")
            driver.tap(string(R.string.auto_renew_manage))
            driver.until { driver.top is AutoRenewManageActivity }
            driver.until { shows(string(R.string.auto_renew_go_subscribe)) }
            assertFalse(shows(string(R.string.auto_renew_status_active)) || shows(string(R.string.auto_renew_status_canceled)))
            assertEquals(View.GONE, driver.top.findViewById<View>(R.id.cardPlan).visibility)
            driver.tap("btnGoSubscribe")
            driver.until { driver.top is SubScribeActivity && driver.find("btnStartFlow").isEnabled }
            // The yearly plan renews: WeChat's user declines its signing, so the contract stays
            // unsigned and the page, after asking the server a while, says so.
            driver.tap("sIBYearly")
            val before = backend.said("Order ").size
            driver.tap("btnStartFlow")
            driver.until { runCatching { driver.find("btnAgree") }.isSuccess }
            driver.tap("btnAgree")
            driver.until(45_000) { shows(string(R.string.subscription_pending_check_later)) }
            val order = backend.said("Order ").drop(before).single()
            assertTrue(order, order.endsWith(": YEARLY SUBSCRIPTION_SIGN_AND_PAY NOT_PAID"))
            val status = orderStatus(order)
            assertEquals("NOT_PAID" to "PENDING", status.paymentStatus to status.contractStatus)
            assertFalse(DbStore.getBooleanBlocking("is_purchased"))
        }
    }

    @Test
    fun renewingContractsStatusGivesTheNumberItIsCancelledBy() {
        val device = "renewing-$phone"
        val contract = admin("wechatpay/preentrust", JSONObject().put("device_id", device).put("plan", "MONTHLY"))
            .getString("contractId")
        admin("admin/wxsub/force_due", JSONObject().put("contract_id", contract))
        // The status as the app asks and reads it carries the number that AutoRenewManageActivity cancels by.
        val status = runBlocking { AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(device)) }.data!!
        assertEquals(contract, status.agreementNo)
        admin("wechatpay/cancel", JSONObject().put("contract_id", status.agreementNo))
        assertEquals("", admin("subscription/status", JSONObject().put("device_id", device)).optString("agreementNo"))
    }

    /** A call to the backend's replacement with its admin token; its data. */
    private fun admin(path: String, body: JSONObject) = backend.ask(path, body, mapOf("X-Admin-Token" to "voca-admin"))

    @Test
    fun huaweiChannelAsksConsentBeforeBuying() {
        onHuaweiChannel {
            openPaywallFromChat()
            driver.until { shows("\"¥598\"") }
            val before = backend.said("Order ").size
            driver.tap("btnStartFlow")
            driver.until { runCatching { driver.find("btnAgree") }.isSuccess }
            assertEquals(before, backend.said("Order ").size)
            driver.tap("btnAgree")
            newOrderAndBuyingAgain(before)
        }
    }

    @Test
    fun previewCodeUnderRestoreIsCheckedAtServer() {
        openPaywallFromChat()
        // Holding "restore" for 2 s opens the preview-code dialog; the tap that ends it restores nothing.
        driver.hold("txtRestore", 2_100)
        driver.until { runCatching { driver.find("etCode") }.isSuccess }
        // The server holds no key: even a code of the old catalogue opens nothing.
        driver.type("etCode", "PREVIEW7")
        driver.tap("tvConfirm")
        driver.until { shows(string(R.string.enter_preview_failed)) }
        assertFalse(shows(string(R.string.no_any_purchase)))
        assertFalse(DbStore.getBooleanBlocking("is_guest"))
        assertTrue(driver.top is SubScribeActivity)
        driver.back()
        driver.until { driver.top !is SubScribeActivity }
        driver.tap(driver.top.findViewById<MainTabBar>(R.id.bottomBar).getChildAt(4))
        driver.until { shows(string(R.string.premium_get)) }
    }
}
