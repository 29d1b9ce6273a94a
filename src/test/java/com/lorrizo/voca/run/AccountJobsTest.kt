/*
 * Drives the account pages through AppDriver and checks what each path leaves behind: the top
 * activity, the screen's texts, the lines the backend's replacement printed and the app's log
 * lines. Each test taps its way to a page, then waits with driver.until, which turns the main
 * looper and follows started activities until the condition holds or 15 s pass. Tests that start
 * from the main screen go through reachMain first; the others launch GuideActivity directly, as a
 * new install.
 */
package com.lorrizo.voca.run

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.deeplink.DeepLinkActivity
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.legal.LegalDocActivity
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.main.MainTabBar
import com.lorrizo.voca.module.register.LoginActivity
import com.lorrizo.voca.module.register.VerifyCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The account pages beyond the start path: login, the legal documents, a deep link. */
class AccountJobsTest : AppTest() {
    /**
     * screenText also empties driver.outside, so calling this drops the record of intents sent to
     * other apps.
     */
    private fun shows(text: String) = driver.screenText().contains(text)

    /** How many lines the backend's replacement printed that start with [prefix]. */
    private fun serverSaid(prefix: String) = backend.said(prefix).size

    /** Opens the profile tab and swipes its row [label] into view. */
    private fun profileRow(label: String) {
        // The bar's fifth child is tapped as a view, at its centre, since it may carry no label
        // that find could match.
        driver.tap(driver.top.findViewById<MainTabBar>(R.id.bottomBar).getChildAt(4))
        // A short pause lets the tab switch draw before swipeUpTo looks for the row; that swipes
        // at most ten times and fails if the row never shows whole.
        driver.pass(300)
        driver.swipeUpTo("scrollContent", label)
    }

    @Test
    fun loggedOutAccountSignsInWithSmsCode() {
        reachMain()
        profileRow("rowLogoutAccount")
        driver.tap(driver.top.getString(R.string.dialog_logout_title))
        // find throws while nothing has the label, so runCatching turns it into a false until the
        // confirm dialog shows.
        driver.until { runCatching { driver.find(driver.top.getString(R.string.dialog_logout_confirm)) }.isSuccess }
        driver.tap(driver.top.getString(R.string.dialog_logout_confirm))
        driver.until { driver.top is GuideActivity }
        driver.until { runCatching { driver.find("tvGoLogin") }.isSuccess }
        driver.tap("tvGoLogin")
        driver.until { driver.top is LoginActivity }

        driver.type("etPhone", phone)
        driver.tap("cbConsent")
        driver.tap("btnNext")
        driver.until { driver.top is VerifyCodeActivity }
        // The login's own code, after the one the registration used.
        driver.until { serverSaid("SMS code for $phone: ") == 2 }
        enterCodeAndGoOn(backend.smsCodeFor(phone))
        driver.until { driver.top is MainActivity }
        profileRow("rowLoginAccount")
        // The account row shows the phone masked: 13800001234 would read 138****1234.
        driver.until { shows(phone.take(3) + "****" + phone.takeLast(4)) }
        // Signing in binds the push alias to the account (the Umeng stand-in logs the request).
        val uid = AppGraph.sessionStore.current().uid
        assertTrue(ShadowLog.getLogsForTag("PushAgent").any { it.msg.startsWith("setAlias voca_uid=$uid:") })
    }

    /** A new install: the guide's "already have an account" link. */
    private fun openLoginFromGuide() {
        driver.launch(GuideActivity::class.java)
        driver.until { runCatching { driver.find("tvGoLogin") }.isSuccess }
        driver.tap("tvGoLogin")
        driver.until { driver.top is LoginActivity }
    }

    @Test
    fun wechatLoginAsksConsentThenIsRefused() {
        openLoginFromGuide()
        Logger.setModeDebug(true) // the app's info lines: WXEntryActivity's answer
        driver.tap("btnWechat")
        driver.until { runCatching { driver.find("btnAgree") }.isSuccess }
        driver.tap("btnAgree")
        // WeChat's user refuses: the answer comes back through WXEntryActivity and the page stays, quietly.
        driver.until { ShadowLog.getLogsForTag("WXEntryActivity").any { it.msg.startsWith("onResp type=1 errCode=-2") } }
        // The extra half second gives a late toast or result time to appear before the page is
        // checked for none.
        driver.pass(500)
        assertFalse(shows(driver.top.getString(R.string.wechat_not_installed)) || shows(driver.top.getString(R.string.login_success)))
        // An empty uid means no session was stored by the refused login.
        assertEquals("", AppGraph.sessionStore.current().uid)
        // This test never taps cbConsent, yet it must be checked after the dialog's agree button.
        assertTrue((driver.find("cbConsent") as android.widget.CheckBox).isChecked)
        assertTrue(driver.top is LoginActivity)
    }

    @Test
    fun unknownNumberCannotSignIn() {
        openLoginFromGuide()
        driver.type("etPhone", phone)
        driver.tap("cbConsent")
        driver.tap("btnNext")
        // On a new install this phone has no account, so the login fails with a dialog instead of
        // opening VerifyCodeActivity.
        driver.until { shows(driver.top.getString(R.string.dialog_login_fail_title)) }
        assertTrue(driver.top is LoginActivity)
        // Zero lines: no code was issued, unlike the sign-in test, which waits for the second.
        assertEquals(0, serverSaid("SMS code for $phone: "))
    }

    @Test
    fun profileOpensTermsOfService() {
        reachMain()
        profileRow("rowTos")
        driver.tap(driver.top.getString(R.string.terms_of_service_cn))
        driver.until { driver.top is LegalDocActivity }
        driver.until { shows("\"\"Voca\"用户协议\"") }
        val web = driver.top.findViewById<WebView>(R.id.webView)
        // The shadow records the URL the WebView was asked to load, so the check needs no network.
        assertEquals("https://app.example/legal/terms_of_service.html", shadowOf(web).lastLoadedUrl)
        driver.tap("btnBack")
        driver.until { driver.top is MainActivity }
    }

    @Test
    fun deepLinkOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("voca://login")).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(DeepLinkActivity::class.java.name, target)
        // The class name makes the intent explicit so the driver can build the activity from it
        // while keeping the link's data.
        val deepLink = driver.launch(DeepLinkActivity::class.java, link.setClassName(app, target))
        // DeepLinkActivity must finish itself after LoginActivity has been started and followed.
        driver.until { deepLink.isFinishing && driver.top is LoginActivity }
        // Opened with no account yet: the register link is hidden.
        assertFalse(driver.find("btnNext").rootView.findViewById<View>(R.id.tvGoRegister).isShown)
    }
}
