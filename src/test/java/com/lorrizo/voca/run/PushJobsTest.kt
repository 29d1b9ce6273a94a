package com.lorrizo.voca.run

import android.content.Intent
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.push.MfrMessageActivity
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * Push through the Umeng stand-in. Its server is not here, so the test hands the app what Umeng
 * or a vendor channel would: a tapped notification's message.
 */
class PushJobsTest : AppTest() {
    private val message = """{"msg_id":"m1","body":{"title":"Voca","text":"练习时间到了","after_open":"go_app"}}"""

    @Test
    fun tappedNotificationOpensMain() {
        reachMain()
        val main = driver.top
        val app = RuntimeEnvironment.getApplication()
        // The handler the app registered when it set up push after consent.
        PushAgent.getInstance(app).notificationClickHandler.launchApp(app, UMessage(JSONObject(message)))
        driver.until { driver.top is MainActivity && driver.top !== main }
    }

    @Test
    fun vendorChannelMessageOpensMain() {
        reachMain()
        val main = driver.top
        val app = RuntimeEnvironment.getApplication()
        val vendor = driver.launch(
            MfrMessageActivity::class.java,
            Intent(app, MfrMessageActivity::class.java).putExtra("body", message),
        )
        driver.until { vendor.isFinishing && driver.top is MainActivity && driver.top !== main }
    }
}
