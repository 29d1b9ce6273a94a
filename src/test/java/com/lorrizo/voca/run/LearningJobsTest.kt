package com.lorrizo.voca.run

import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrizo.request.SessionState
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.main.MainTabBar
import com.lorrizo.voca.module.prep.PrepPhraseActivity
import com.lorrizo.voca.module.progress.ActivitiesActivity
import com.lorrizo.voca.module.progress.streak.StreakActivity
import com.lorrizo.voca.module.record.RecordDetailActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.TimeZone

/**
 * The learning jobs: the collected words, progress with its activities, streak and record detail,
 * the profile's settings and logout, and phrase practice.
 */
class LearningJobsTest : AppTest() {
    companion object {
        private val zone = TimeZone.getDefault()

        /** The phone is in a zone whose date is not UTC+8's now: 12 hours behind UTC, or 14 ahead late in UTC+8's day. */
        @BeforeClass @JvmStatic
        fun phoneInAnotherZone() = TimeZone.setDefault(
            TimeZone.getTimeZone(if (ZonedDateTime.now(ZoneOffset.ofHours(8)).hour < 19) "Etc/GMT+12" else "Pacific/Kiritimati"))

        @AfterClass @JvmStatic
        fun phoneZoneBack() = TimeZone.setDefault(zone)
    }

    private fun tab(i: Int) {
        driver.tap((driver.top as FragmentActivity).findViewById<MainTabBar>(R.id.bottomBar).getChildAt(i))
        driver.pass(500)
    }

    private fun shows(text: String) = runCatching { driver.find(text) }.isSuccess

    /** A call to the backend's replacement as the app makes it, with this user's uid/token/lang/timezone headers. */
    private fun api(path: String, body: String? = "{}", result: Int = 0, s: SessionState = AppGraph.sessionStore.current()): JSONObject {
        val c = URL(backend.url.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        for ((k, v) in listOf("uid" to s.uid, "token" to s.token, "lang" to s.target_lang, "timezone" to s.timezone, "Content-Type" to "application/json"))
            c.setRequestProperty(k, v)
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JSONObject(c.inputStream.bufferedReader().readText()).also { assertEquals(result, it.getInt("result")) }
    }

    /** How many sockets the backend's replacement has opened for the speech relay. */
    private fun relayedSockets() = backend.said("ASR relay: socket opened").size

    /** A finger drags [seek]'s thumb from where it is to [fraction] of its track. */
    private fun drag(seek: SeekBar, fraction: Float) {
        val track = seek.width - seek.paddingStart - seek.paddingEnd
        val at = IntArray(2).also { seek.getLocationOnScreen(it) }
        fun point(f: Float) = PointF(at[0] + seek.paddingStart + track * f, at[1] + seek.height / 2f)
        driver.finger(listOf(point(seek.progress.toFloat() / seek.max), point(fraction)))
        driver.pass(300)
    }

    /**
     * A role play finished on this account (chat/time/update with its summary, as the call
     * sends it), then the app starts again and lands on the main screen.
     */
    private fun practisedAirportCheckIn() {
        reachMain()
        val overview = JSONObject().put("topic", "Airport check-in").put("learnedWords", 3).put("learnedSentences", 2)
            .put("subtitles", JSONArray().put(JSONObject().put("kind", "local").put("content", "I would like a window seat")))
        val vocabulary = JSONObject().put("totalWords", 12).put("newWords", 3).put("userSpeakingRatio", 40)
            .put("items", JSONArray().put(JSONObject().put("word", "passport").put("translation", "护照")))
        val feedback = JSONObject().put("valid", true).put("highlights", JSONArray().put("Clear request for a seat"))
        api("chat/time/update", JSONObject().put("id", 301).put("type", 1).put("time_len", 95)
            .put("overview", overview.toString()).put("vocabulary", vocabulary.toString())
            .put("feedback", feedback.toString()).put("summary_status", "success").toString())
        startAgain()
    }

    /** The app is opened again from the launcher: the returning user lands on a new main screen. */
    private fun startAgain() {
        driver.finishAll()
        driver.launch(GuideActivity::class.java)
        driver.until { driver.top is MainActivity }
    }

    @Test
    fun collectedWordShowsOpensAndIsDeleted() {
        reachMain()
        // Collected on another device; the app is opened again.
        api("word/collect/add", """{"title":"harbour","translation":"港口","phonetic":"/ha:bə/"}""")
        startAgain()
        tab(2)
        driver.until { shows("harbour") && shows("港口") }
        // The row opens the word's detail sheet.
        driver.tap("harbour")
        driver.until { shows("/ha:bə/") }
        driver.tap("touch_outside")
        driver.until { !shows("/ha:bə/") }
        // Edit, select, delete, confirm: gone from the list and from the account.
        driver.tap("txtEdit")
        driver.tap("harbour")
        driver.tap("txtDelete")
        driver.until { shows("确定删除选中的 1 个单词吗？") }
        driver.tap("btnDelete")
        driver.until { shows("txtStartNow") && !shows("harbour") }
        assertEquals(0, api("word/collect/list").getJSONObject("data").getJSONArray("list").length())
    }

    @Test
    fun progressListsThePracticeByDayAndStreakShowsTheMonth() {
        practisedAirportCheckIn()
        // The header's badge counts today's practice (progress/get_today_streak).
        driver.until { (driver.find("streakBadge") as TextView).text.toString() == "1" }
        tab(3)
        driver.until { shows("机场值机") }
        // The week row checks the phone's today: the practice counts on the phone's own day.
        val today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7
        driver.until { driver.top.findViewById<View>(R.id.layoutWeekDots).findViewWithTag<ImageView>("dot_$today").drawable != null }
        // The card shows the current streak that the server keeps.
        assertEquals("1", (driver.find("txtStreakDays") as TextView).text.toString())
        driver.tap("btnActivitiesMore")
        driver.until { driver.top is ActivitiesActivity && shows("今天") && shows("机场值机") && shows("情景演练 · 英语") }
        driver.tap("btnBack")
        driver.until { driver.top is MainActivity }
        driver.tap("btnStreakMore")
        driver.until { driver.top is StreakActivity && shows("1 天") }
        val month = driver.find("txtMonthTitle") as TextView
        val shown = month.text.toString()
        assertTrue(shows(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH).toString()))
        driver.tap("btnPrevMonth")
        driver.until { month.text.toString() != shown }
    }

    @Test
    fun allActivitiesPageOnToTheOldest() {
        reachMain()
        // Twelve role plays: more than one page of ten.
        for (i in 1..12) api("chat/time/update", """{"id":301,"type":1,"time_len":60,"title":"Trip $i"}""")
        tab(3)
        driver.tap("btnActivitiesMore")
        driver.until { driver.top is ActivitiesActivity && shows("Trip 12") }
        driver.swipeUpTo("rvActivities", "没有更多了")
        assertTrue(shows("Trip 1"))
    }

    @Test
    fun recordDetailShowsOverviewVocabularyAndFeedback() {
        practisedAirportCheckIn()
        tab(3)
        driver.until { shows("机场值机") }
        driver.tap("机场值机")
        driver.until { driver.top is RecordDetailActivity && shows("Airport check-in") && shows("I would like a window seat") }
        driver.tap("txtTabVocab")
        driver.until { shows("passport") }
        driver.tap("txtTabFeedback")
        driver.until { shows("Clear request for a seat") }
    }

    @Test
    fun recordOfACallWithoutSummaryIsSummarisedAndItsWordSaved() {
        reachMain()
        // The call ended before its summary was made: only the overview was sent.
        val overview = JSONObject().put("topic", "Airport check-in").put("subtitles", JSONArray()
            .put(JSONObject().put("kind", "local").put("content", "I would like a window seat please"))
            .put(JSONObject().put("kind", "remote").put("content", "Sure, may I see your passport?")))
        api("chat/time/update", JSONObject().put("id", 301).put("type", 1).put("time_len", 95)
            .put("overview", overview.toString()).toString())
        tab(3)
        driver.tap("btnActivitiesMore")
        driver.until { shows("机场值机") }
        driver.tap("机场值机")
        driver.until { driver.top is RecordDetailActivity }
        driver.tap("txtTabVocab")
        driver.until { shows("窗户") }
        // The summary is kept with the record.
        val log = api("progress/active_list").getJSONObject("data").getJSONArray("list").getJSONObject(0)
        assertEquals("success", log.getString("summary_status"))
        assertTrue(log.getString("vocabulary").contains("window"))
        // The word's sheet saves it to the vocabulary.
        driver.tap("窗户")
        val save = driver.top.getString(R.string.save_to_vocab)
        driver.until { shows(save) }
        driver.tap(save)
        driver.until {
            api("word/collect/list").getJSONObject("data").getJSONArray("list").let {
                it.length() == 1 && it.getJSONObject(0).getString("title") == "window"
            }
        }
    }

    /** From a fresh start: the profile's [row], its [choice], then [confirm], back on the main screen. */
    private fun chooseOnProfile(row: String, choice: String, confirm: String) {
        reachMain()
        tab(4)
        driver.tap(row)
        driver.until { shows(choice) }
        driver.tap(choice)
        driver.until { shows(confirm) }
        driver.tap(confirm)
        driver.until { driver.top is MainActivity }
        driver.pass(500)
    }

    @Test
    fun levelChangeIsSavedAndShownOnProfile() {
        chooseOnProfile("语言水平", "B1 中级", "btnChange")
        assertEquals("B1", api("user/info", null).getJSONObject("data").getString("level"))
        driver.until { shows("B1 中级") }
    }

    @Test
    fun learningLanguageSwitchIsSavedAndReachesProgress() {
        chooseOnProfile("学习语言", "日语", "btnSwitch")
        assertEquals("ja", api("user/info", null).getJSONObject("data").getString("target_lang"))
        driver.until { shows("日语") }
        tab(3)
        driver.until { shows("🇯🇵") && shows("日语") }
    }

    @Test
    fun conversationSettingSavesVoiceAndSpeed() {
        reachMain()
        tab(4)
        driver.tap("对话设置")
        driver.until { shows("Ben") }
        driver.tap("Ben")
        // Seven speeds, evenly spaced: 1.5x is the fifth, at 4/6 of the track.
        drag(driver.top.findViewById(R.id.seekSpeed), 4 / 6f)
        driver.tap("txtSave")
        driver.until { driver.top is MainActivity }
        val saved = api("user/conversation/setting", null).getJSONObject("data")
        assertEquals("en_male_ben", saved.getString("voice"))
        assertEquals(1.5, saved.getDouble("speed"), 0.0)
        driver.pass(500)
        driver.until { shows("Ben ｜ 1.5x") }
    }

    /** Logout takes the same wipe and the same way back to the start, less the server's deletion. */
    @Test
    fun deletedAccountIsGoneAndTheAppStartsOver() {
        reachMain()
        val session = AppGraph.sessionStore.current()
        tab(4)
        driver.swipeUpTo("scrollContent", "rowDeleteAccount")
        driver.tap("注销账号")
        driver.until { shows("btnLeft") }
        driver.tap("btnLeft")
        driver.until { driver.top is GuideActivity }
        api("user/info", null, result = 401, s = session)
    }

    @Test
    fun phrasePracticeOpensWithTheTopicPhraseAndBookmarksIt() {
        reachMain()
        tab(1)
        driver.until { shows("聊做饭") }
        driver.tap("聊做饭")
        driver.until { shows("viewPhraseEntry") }
        driver.tap("viewPhraseEntry")
        driver.until { driver.top is PrepPhraseActivity && shows("It's easy to make.") && shows("它做起来很简单。") }
        val relayed = relayedSockets()
        // Consent, then the system's microphone dialog.
        driver.grantPermissions = true
        driver.tap("btnConsentAgree")
        driver.until { !shows("btnConsentAgree") }
        driver.tap("flPrepBookmark")
        driver.until {
            api("phrase/collect/list").getJSONObject("data").getJSONArray("list").let {
                it.length() == 1 && it.getJSONObject(0).getString("target") == "It's easy to make."
            }
        }
        // On to the shadowing card: it streams the microphone to the speech relay and waits for the
        // learner to speak. Nothing is heard; the round's 40 s cap ends it with the verdict.
        driver.tap("txtPrepTapContinue")
        driver.until { shows("请开口说") }
        driver.pass(39_000)
        assertTrue(shows("请开口说"))
        driver.until { shows("再试一次") }
        assertTrue(relayedSockets() > relayed)
        // Closed, back on the topic and then the main screen: the phrase is on the Vocab's phrase page.
        driver.tap("imgPrepClose")
        driver.until { shows("btnBack") }
        driver.tap("btnBack")
        driver.until { driver.top is MainActivity }
        driver.pass(500)
        tab(2)
        driver.tap("pillPhrase")
        driver.until { shows("It's easy to make.") && shows("它做起来很简单。") }
    }
}




