package com.lorrizo.voca.run

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The force update: against a replacement whose minimum version is above the app's. */
class ForceUpdateJobsTest : AppTest() {
    companion object {
        @BeforeClass @JvmStatic
        fun minimumAboveTheApp() {
            backend.stop()
            backend = Backend.start(minVersion = "1.17.0")
        }
    }

    @Test
    fun mainScreenShowsForcedUpdate() {
        reachMain()
        driver.until { runCatching { driver.find("btnUpdate") }.isSuccess }
        // The app's version (the manifest's versionName) is the one that the server finds too old.
        assertTrue(driver.screenText().contains("发现新版本") && driver.screenText().contains("当前版本 1.16.0 "))
        // Not closable: no close button, and neither the back key nor a touch outside closes it.
        assertTrue(runCatching { driver.find("btnClose") }.isFailure)
        driver.back()
        driver.tapAt(20f, 20f)
        driver.pass(500)
        driver.tap("btnUpdate")
        val store = "market://details?id=com.lorrizo.voca.cn"
        driver.until { driver.outside.any { it.action == Intent.ACTION_VIEW && it.data.toString() == store } }
        // It stays after the store opens.
        driver.find("btnUpdate")
    }
}
