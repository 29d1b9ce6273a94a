package com.lorrizo.voca.run

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.main.MainTabBar
import com.lorrizo.voca.module.prep.PrepPhraseActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAudioRecord
import java.net.HttpURLConnection
import java.net.URL

/**
 * What the backend's replacement answers that the app asks: today's streak for the headers, the
 * phrase practice's speech relay, the avatar task's greeting, the renewing contract's number.
 */
class ServerChecksTest : AppTest() {
    private fun shows(label: String) = runCatching { driver.find(label) }.isSuccess

    private fun tab(i: Int) {
        (driver.top as FragmentActivity).findViewById<MainTabBar>(R.id.bottomBar).getChildAt(i).performClick()
        driver.pass(500)
    }

    /** A call to the replacement, as the signed-in user if [user], with the admin token if [admin]; its data. */
    private fun post(path: String, body: JSONObject, user: Boolean = false, admin: Boolean = false): JSONObject {
        val c = URL(backend.url + path).openConnection() as HttpURLConnection
        if (user) AppGraph.sessionStore.current().let { c.setRequestProperty("uid", it.uid); c.setRequestProperty("token", it.token) }
        if (admin) c.setRequestProperty("X-Admin-Token", "voca-admin")
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        val reply = JSONObject(c.inputStream.bufferedReader().readText())
        assertEquals(reply.toString(), 0, reply.getInt("result"))
        return reply.getJSONObject("data")
    }

    /** The lines that the replacement printed. */
    @Suppress("UNCHECKED_CAST")
    private fun backendLines() =
        (Backend::class.java.getDeclaredField("lines").apply { isAccessible = true }.get(backend) as List<String>).toList()

    @After
    fun phoneMicrophoneOff() = ShadowAudioRecord.clearSource()

    @Test
    fun headerStreakCountsTodaysPractice() {
        reachMain()
        // A role play's time, as the call sends it; then the app is opened again.
        post("chat/time/update", JSONObject().put("id", 301).put("type", 1).put("time_len", 60), user = true)
        driver.finishAll()
        driver.launch(GuideActivity::class.java)
        driver.until { driver.top is MainActivity }
        driver.until { (driver.find("streakBadge") as TextView).text.toString() == "1" }
    }

    @Test
    fun phraseRoundStreamsToTheRelayAndEndsNotHeard() {
        // This machine's silent microphone as a phone has it: silence, 16 kHz mono 16-bit, each read
        // returning once its audio is recorded. Robolectric's reads return at once: the recorder
        // would take in gigabytes of silence before the 40 s cap, and the round's final rescoring
        // would upload them all.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(size / 32L)
                data.fill(0, offset, offset + size)
                return size
            }
        })
        reachMain()
        tab(1)
        driver.until { shows("聊做饭") }
        driver.tap("聊做饭")
        driver.until { shows("viewPhraseEntry") }
        driver.tap("viewPhraseEntry")
        driver.until { driver.top is PrepPhraseActivity && shows("btnConsentAgree") }
        val relayed = backendLines().count { it.startsWith("ASR relay: socket opened") }
        driver.grantPermissions = true
        driver.tap("btnConsentAgree")
        driver.until { !shows("btnConsentAgree") }
        driver.tap("txtPrepTapContinue")
        driver.until { shows("请开口说") }
        // Nothing is heard; the round's 40 s cap ends it with the verdict.
        driver.pass(39_000)
        assertTrue(shows("请开口说"))
        driver.until { shows("再试一次") }
        assertTrue(backendLines().count { it.startsWith("ASR relay: socket opened") } > relayed)
    }

    @Test
    fun avatarTaskPracticeGreetsWithTheTask() {
        reachMain()
        driver.grantPermissions = true
        driver.top.findViewById<ViewGroup>(R.id.avatarEntry).getChildAt(1).performClick()
        driver.until { shows("btnConsentAgree") }
        driver.tap("btnConsentAgree")
        driver.until(20_000) { driver.top is AvatarCallActivity }
        val guideText = driver.top.getString(R.string.guide_mock_msg_1)
        driver.until { shows(guideText) }
        repeat(10) { if (shows(guideText)) driver.tap(guideText) }
        driver.until { shows("Hi! Let's practise: a chat.") }
        driver.tap("任务")
        driver.until { shows("开始练习") }
        driver.tap("开始练习")
        driver.until { shows("Hi! Let's practise: 聊聊今天的天气.") }
    }

    @Test
    fun subscriptionStatusGivesTheRenewingContractsAgreementNumber() {
        val device = "renewing-$phone"
        val contract = post("wechatpay/preentrust", JSONObject().put("device_id", device).put("plan", "MONTHLY"))
            .getString("contractId")
        post("admin/wxsub/force_due", JSONObject().put("contract_id", contract), admin = true)
        val status = runBlocking { AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(device)) }.data!!
        assertEquals(contract, status.agreementNo)
        // Cancelled by that number, it renews no more.
        post("wechatpay/cancel", JSONObject().put("contract_id", status.agreementNo))
        assertEquals("", post("subscription/status", JSONObject().put("device_id", device)).optString("agreementNo"))
    }
}
