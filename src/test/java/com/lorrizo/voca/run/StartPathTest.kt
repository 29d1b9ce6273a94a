package com.lorrizo.voca.run

import androidx.fragment.app.FragmentActivity
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.main.MainTabBar
import com.lorrizo.voca.module.register.RegisterActivity
import com.lorrizo.voca.module.register.VerifyCodeActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start path through the program as it joins itself, against the backend's replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // windows become visible, as on a device
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartPathTest {
    companion object {
        private var tests = 0
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    private val driver = AppDriver()

    /** A number of its own per test: the backend's replacement keeps its accounts across the tests. */
    private val phone = "1380013800${tests++}"

    /**
     * The next test starts as a new install: the app's process-wide holders (the key-value store,
     * the session, the cached device id) are emptied, so its VocaApp opens them again.
     */
    @After
    fun uninstall() {
        for ((holder, field) in listOf(DbStore to "db", AppGraph to "container", AppTokenProvider to "cached")) {
            holder.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(holder, null)
        }
    }

    /** Fresh start: splash, guide, consent, questionnaire, result, up to the register page. */
    private fun onboard() {
        driver.launch(GuideActivity::class.java)
        driver.until { driver.windows().any { it.findViewById<android.view.View>(R.id.btnGO)?.isShown == true } }
        repeat(4) { driver.tap("btnGO"); driver.pass(400) }
        driver.tap("btnAgree")
        driver.until { driver.top is com.lorrizo.voca.module.question.QuestionActivity }
        for (answer in listOf("英语", "出国旅行或海外生活", "发音更标准", "每天花几分钟")) {
            driver.until { runCatching { driver.find(answer) }.isSuccess }
            driver.tap(answer)
            driver.tap("btnContinue")
        }
        driver.until { runCatching { driver.find("txtDoNotAllow") }.isSuccess }
        driver.tap("txtDoNotAllow")
        driver.until { runCatching { driver.find("旅行") }.isSuccess }
        driver.tap("旅行")
        driver.tap("btnContinue")
        driver.until { runCatching { driver.find("A2 基础") }.isSuccess }
        driver.tap("A2 基础")
        driver.tap("btnContinue")
        driver.until(20_000) { runCatching { driver.find("开始学习") }.isSuccess }
        driver.tap("开始学习")
        driver.until { driver.top is RegisterActivity }
    }

    /** On the register page: the phone number, consent, Next; the code page sends the SMS itself. */
    private fun askForCode() {
        driver.type("etPhone", phone)
        driver.tap("cbConsent")
        driver.tap("btnNext")
        driver.until { driver.top is VerifyCodeActivity }
        driver.pass(1_500)
    }

    private fun enterCodeAndGoOn(code: String) {
        driver.type("etCode", code)
        driver.tap("btnNext")
    }

    private fun reachMain() {
        onboard()
        askForCode()
        enterCodeAndGoOn(backend.smsCodeFor(phone))
        driver.until { driver.top is MainActivity }
    }

    @Test
    fun freshStartEndsOnMainWithFiveTabs() {
        reachMain()
        val main = driver.top as FragmentActivity
        val bar = main.findViewById<MainTabBar>(R.id.bottomBar)
        assertEquals(5, bar.childCount)
        // Each tab shows its own page and hides the others.
        val tags = listOf("home", "chat", "word", "progress", "profile")
        for ((i, tag) in tags.withIndex()) {
            bar.getChildAt(i).performClick()
            driver.pass(300)
            val shown = tags.filter { main.supportFragmentManager.findFragmentByTag(it)?.isHidden == false }
            assertEquals(listOf(tag), shown)
        }
    }

    @Test
    fun wrongSmsCodeIsRefused() {
        onboard()
        askForCode()
        val issued = backend.smsCodeFor(phone)
        val wrong = issued.map { if (it == '9') '0' else it + 1 }.joinToString("")
        enterCodeAndGoOn(wrong)
        driver.pass(2_000)
        assertTrue(driver.top is VerifyCodeActivity)
        val top = driver.top
        assertTrue(driver.screenText().contains(top.getString(R.string.dialog_code_wrong_title)))
    }

    @Test
    fun returningUserWithSavedAnswersLandsOnMain() {
        reachMain()
        val first = driver.top
        driver.launch(GuideActivity::class.java)
        driver.until { driver.top is MainActivity && driver.top !== first }
    }
}
