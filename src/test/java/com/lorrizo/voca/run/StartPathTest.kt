package com.lorrizo.voca.run

import androidx.fragment.app.FragmentActivity
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.main.MainTabBar
import com.lorrizo.voca.module.register.VerifyCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start path: fresh start to the main screen, a wrong SMS code, a returning user. */
class StartPathTest : AppTest() {
    @Test
    fun freshStartEndsOnMainWithFiveTabs() {
        reachMain()
        val main = driver.top as FragmentActivity
        val bar = main.findViewById<MainTabBar>(R.id.bottomBar)
        assertEquals(5, bar.childCount)
        // Each tab shows its own page and hides the others.
        val tags = listOf("home", "chat", "word", "progress", "profile")
        for ((i, tag) in tags.withIndex()) {
            driver.tap(bar.getChildAt(i))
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
        driver.finishAll() // the app's process ended; it starts again from the launcher
        driver.launch(GuideActivity::class.java)
        driver.until { driver.top is MainActivity && driver.top !== first }
    }
}
