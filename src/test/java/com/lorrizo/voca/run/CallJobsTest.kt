package com.lorrizo.voca.run

import android.opengl.GLSurfaceView
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallStartActivity
import com.lorrizo.voca.module.call.summary.CallSummaryActivity
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The voice call (classic, from Home's topic path) and the avatar (style editor, avatar call). */
class CallJobsTest : AppTest() {

    @Test
    fun classicCallFromHomeTopicAnswersATypedTurnAndEndsInTheSummary() {
        reachMain()
        driver.grantPermissions = true
        startHotelCall()
        enterCallPastGuide()
        // The greeting held back during the first call's guide comes after it.
        driver.until { shows("Hi! Let's practise: Checking in at a hotel.") }
        // The call's speaking mode (hold) may still switch in, leaving keyboard mode: tap until it holds.
        driver.until { if (!shows("etCallInput")) driver.tap("imgKeyboard"); driver.pass(200); shows("etCallInput") }
        send("etCallInput", "I would like a room for two nights")
        driver.until { shows("You said: \"I would like a room for two nights\". Tell me more about nights.") }

        // The topic's practice takes 60 s of call; then hanging up opens the summary.
        fastForward(61_000)
        driver.tap("imgCallClose")
        driver.until { driver.top is CallSummaryActivity }
        driver.until { shows("I would like a room for two nights") }
        // The call's time reached the server: the free-call quota and the practice log.
        val quota = post("quota/check", JSONObject().put("device_id", deviceId()), user = false)
        assertTrue(quota.toString(), quota.getInt("used_seconds") >= 60)
        val log = post("progress/active_list", JSONObject()).getJSONArray("list").getJSONObject(0)
        assertEquals("酒店入住", log.getString("title"))
    }

    @Test
    fun usedUpFreeQuotaSendsAnUnpaidUserToThePaywall() {
        reachMain()
        driver.grantPermissions = true
        post("quota/report", JSONObject().put("device_id", deviceId()).put("delta_seconds", 300).put("request_id", "used-up"), user = false)
        // The avatar entry on the main screen ...
        driver.tap(avatarEntry(1))
        driver.until { driver.top is SubScribeActivity }
        assertTrue(driver.top.intent.getBooleanExtra("fromAvatarEntry", false))
        driver.top.finish()
        driver.until { driver.top is MainActivity }
        // ... and the classic call's start.
        startHotelCall()
        driver.until { driver.top is SubScribeActivity }
        assertTrue(driver.top.intent.getBooleanExtra("fromCallPage", false))
    }

    @Test
    fun freeTimeRunningOutInACallStopsItAndOffersTheUpgrade() {
        reachMain()
        driver.grantPermissions = true
        post("quota/report", JSONObject().put("device_id", deviceId()).put("delta_seconds", 290).put("request_id", "nearly"), user = false)
        startHotelCall()
        enterCallPastGuide()
        driver.until { shows(driver.top.getString(R.string.hold_hint_standby)) }
        // Ten seconds of free time are left: then the mic is cut and the upgrade is offered.
        fastForward(11_000)
        driver.until { shows(driver.top.getString(R.string.call_trial_expired_title)) }
        assertFalse(shows(driver.top.getString(R.string.hold_hint_standby)))
        val quota = post("quota/check", JSONObject().put("device_id", deviceId()), user = false)
        assertEquals(300, quota.getInt("used_seconds"))
        assertEquals("EXHAUSTED", quota.getString("reason"))
        driver.tap("tvUpgrade")
        driver.until { driver.top is SubScribeActivity }
        assertTrue(driver.top.intent.getBooleanExtra("fromCallPage", false))
    }

    @Test
    fun avatarStyleEditorAsksBeforeLeavingChangesAndSavesThem() {
        reachMain()
        val before = post("avatar/style", null).getString("style")
        tapStylePill()
        driver.until { driver.top is AvatarStyleEditActivity }
        val palette = driver.top.findViewById<RecyclerView>(R.id.paletteItems)
        driver.until { palette.childCount > 1 }
        driver.tap(palette.getChildAt(1)) // another skin colour
        driver.pass(300)
        driver.tap("btnBack")
        driver.until { shows(driver.top.getString(R.string.avatar_unsaved_title)) }
        driver.tap("btnPrimary") // keep editing
        assertTrue(driver.top is AvatarStyleEditActivity)
        driver.tap("btnSave")
        driver.until { driver.top is MainActivity }
        val after = post("avatar/style", null).getString("style")
        assertNotEquals(before, after)
        assertNotEquals(JSONObject(before).getString("skin"), JSONObject(after).getString("skin"))
        // A change left with "exit anyway" is not saved.
        tapStylePill()
        driver.until { driver.top is AvatarStyleEditActivity && driver.top.findViewById<RecyclerView>(R.id.paletteItems).childCount > 1 }
        driver.tap(driver.top.findViewById<RecyclerView>(R.id.paletteItems).getChildAt(2))
        driver.pass(300)
        driver.tap("btnBack")
        driver.until { shows("txtCancel") }
        driver.tap("txtCancel")
        driver.until { driver.top is MainActivity }
        assertEquals(after, post("avatar/style", null).getString("style"))
    }

    @Test
    fun avatarCallFromTheMainScreenShowsTheSceneAndAnswersATypedTurn() {
        openAvatarChat()
        val call = driver.top
        // The scene: the style's background and the avatar's GL surface.
        assertNotNull(call.findViewById<ImageView>(R.id.imgBackground).drawable)
        val scene = call.findViewById<ViewGroup>(R.id.avatarSceneFrame)
        assertTrue((0 until scene.childCount).any { scene.getChildAt(it) is GLSurfaceView })
        driver.until { shows("Hi! Let's practise: a chat.") }
        // The day's talk task: the bot switches to it and greets with its topic.
        driver.tap("任务")
        driver.until { shows("开始练习") }
        driver.tap("开始练习")
        driver.until { shows("Hi! Let's practise: 聊聊今天的天气.") }
        driver.tap("btnAvatarKeyboard")
        send("etAvatarInput", "I like cooking pasta")
        driver.until { shows("You said: \"I like cooking pasta\". Tell me more about cooking.") }
        // Ending it settles the free chat with the server, with the turns of the chat.
        driver.tap("btnAvatarClose")
        driver.until { driver.top is MainActivity }
        val log = post("progress/active_list", JSONObject()).getJSONArray("list").getJSONObject(0)
        assertEquals("伙伴聊天", log.getString("title"))
        assertTrue(log.getString("overview").contains("I like cooking pasta"))
    }

    @Test
    fun avatarCameraOpensAfterConsentAndPermissionAndStaysOffWhenRefused() {
        openAvatarChat()
        // The session carries video: the camera is offered, behind its consent and the permission.
        driver.until { shows("btnAvatarCamera") }
        driver.grantPermissions = false
        driver.tap("btnAvatarCamera")
        driver.until { shows(driver.top.getString(R.string.camera_consent_title)) }
        driver.tap("btnConsentAgree")
        driver.until { shows(driver.top.getString(R.string.camera_open_failed)) }
        assertFalse(driver.find("btnAvatarCamera").isSelected || shows("avatarCameraPreview"))
        // Allowed (the consent is kept): on, the stand-in's captured frames in the preview; off at once.
        driver.grantPermissions = true
        driver.tap("btnAvatarCamera")
        driver.until { driver.find("btnAvatarCamera").isSelected && shows("avatarCameraPreview") && driver.find("avatarCameraPreview").background != null }
        driver.tap("btnAvatarCamera")
        driver.until { !driver.find("btnAvatarCamera").isSelected && !shows("avatarCameraPreview") }
    }

    @Test
    fun avatarTopicCallInHoldModeEndsFromItsCloseButton() {
        reachMain()
        driver.grantPermissions = true
        startHotelCall("btnAvatarMode")
        enterAvatarCallPastGuide()
        // The hold-to-talk button's own window lies at the bottom centre, clear of the close button.
        driver.until { shows("btnAvatarHoldTalk") }
        driver.tap("btnAvatarClose")
        driver.until { driver.top is CallSummaryActivity }
    }

    private fun shows(label: String) = runCatching { driver.find(label) }.isSuccess

    /** From a fresh start, the microphone allowed, to the avatar free chat from the main screen's avatar entry, past its guide. */
    private fun openAvatarChat() {
        reachMain()
        driver.grantPermissions = true
        driver.tap(avatarEntry(1))
        enterAvatarCallPastGuide()
    }

    /**
     * Agrees to the avatar, waits for its call and taps through its guide: the steps' bubbles lie
     * over the mock chat; a tap in the middle of the guide's window goes on.
     */
    private fun enterAvatarCallPastGuide() {
        driver.until { shows("btnConsentAgree") }
        driver.tap("btnConsentAgree")
        driver.until(20_000) { driver.top is AvatarCallActivity }
        val guideText = driver.top.getString(R.string.guide_mock_msg_1)
        driver.until { shows(guideText) }
        driver.until { if (shows(guideText)) driver.tap(driver.find(guideText).rootView); !shows(guideText) }
    }

    /** Home's hotel level, then [button] on its call page (Start, or the avatar mode). */
    private fun startHotelCall(button: String = "btnStart") {
        driver.until { shows("酒店入住") }
        driver.tap("酒店入住")
        driver.until { driver.top is CallStartActivity }
        driver.tap(button)
    }

    /** Agrees to the recording, waits for the call and taps through its guide. */
    private fun enterCallPastGuide() {
        driver.until { shows("btnConsentAgree") }
        driver.tap("btnConsentAgree")
        driver.until(20_000) { driver.top is CallActivity && shows("callGuideOverlay") }
        // Step by step until it is gone; while the call connects, its loading window takes the taps.
        driver.until { if (shows("callGuideOverlay")) driver.tap("callGuideOverlay"); !shows("callGuideOverlay") }
    }

    /** Types into the field and presses the keyboard's Send key. */
    private fun send(field: String, text: String) {
        driver.until { shows(field) }
        driver.send(field, text)
    }

    /** The avatar entry's parts on the main screen: 0 the style pill, 1 the avatar button. */
    private fun avatarEntry(part: Int) = driver.top.findViewById<ViewGroup>(R.id.avatarEntry).getChildAt(part)

    /** The style pill shows at both sides of the avatar button that lies over it: a tap on its left strip. */
    private fun tapStylePill() {
        val pill = avatarEntry(0)
        val centre = driver.centreOf(pill)
        driver.tapAt(centre.x - pill.width / 2f + (pill.width - avatarEntry(1).width) / 4f, centre.y)
    }

    /** Lets [ms] of app time pass on the main looper without waiting for it. */
    private fun fastForward(ms: Long) {
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(2)
        }
        driver.pass(0)
    }

    private fun deviceId() = AppTokenProvider.getDeviceId(driver.top)

    /** Asks the backend's replacement, as the signed-in user unless [user] is false; returns its data. */
    private fun post(path: String, body: JSONObject?, user: Boolean = true): JSONObject {
        val headers = if (!user) emptyMap() else runBlocking {
            mapOf("uid" to DbStore.getString("uid").orEmpty(), "token" to DbStore.getString("token").orEmpty())
        }
        return backend.ask(path, body, headers)
    }
}
