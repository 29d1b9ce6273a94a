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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The paywall and the auto-renew page against the backend's replacement. WeChat is not on this
 * device, so no order is ever paid and the user stays unsubscribed.
 */
class PayJobsTest : AppTest() {
    private fun shows(text: String) = driver.screenText().contains(text)

    private fun string(id: Int) = driver.top.getString(id)

    /** The lines the backend's replacement printed that start with [prefix]. */
    private fun serverSaid(prefix: String): List<String> {
        @Suppress("UNCHECKED_CAST")
        val lines = Backend::class.java.getDeclaredField("lines").apply { isAccessible = true }.get(backend) as List<String>
        return lines.filter { it.startsWith(prefix) }
    }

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

        driver.tap("btnStartFlow")
        driver.until { shows(string(R.string.wechat_not_installed)) }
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
            driver.tap("btnStartFlow")
            driver.until { shows(string(R.string.pay_once_failed)) }
            val order = serverSaid("Order ").single()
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
            driver.until { driver.top is SubScribeActivity }
        }
    }

    @Test
    fun huaweiChannelAsksConsentBeforeBuying() {
        onHuaweiChannel {
            openPaywallFromChat()
            driver.until { shows("\"¥598\"") }
            driver.tap("btnStartFlow")
            driver.until { runCatching { driver.find("btnAgree") }.isSuccess }
            assertFalse(shows(string(R.string.wechat_not_installed)))
            driver.tap("btnAgree")
            driver.until { shows(string(R.string.wechat_not_installed)) }
        }
    }

    @Test
    fun previewCodeUnderRestoreIsCheckedAtServer() {
        openPaywallFromChat()
        // Holding "restore" for 2 s opens the preview-code dialog; the tap that ends it restores nothing.
        driver.hold("txtRestore", 2_100)
        driver.until { runCatching { driver.find("etCode") }.isSuccess }
        driver.type("etCode", "NOPE42")
        driver.tap("tvConfirm")
        driver.until { shows(string(R.string.enter_preview_failed)) }
        assertFalse(shows(string(R.string.no_any_purchase)))
        assertFalse(DbStore.getBooleanBlocking("is_guest"))
        assertTrue(driver.top is SubScribeActivity)
    }
}
