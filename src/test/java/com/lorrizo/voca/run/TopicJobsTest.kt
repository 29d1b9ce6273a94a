package com.lorrizo.voca.run

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallStartActivity
import com.lorrizo.voca.module.chat.ChatCustomFragment
import com.lorrizo.voca.module.chat.CustomTopicCreateActivity
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.module.chat.TopicDetailActivity
import com.lorrizo.voca.module.chat.TopicFinishedDialog
import com.lorrizo.voca.module.home.custom.CustomCallSetupActivity
import com.lorrizo.voca.module.main.MainTabBar
import com.lorrizo.voca.module.progress.ActivitiesActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Home and Chat tabs: the topic path, topic detail and chat, custom topics and custom calls. */
class TopicJobsTest : AppTest() {

    private fun shows(label: String) = runCatching { driver.find(label) }.isSuccess

    private fun waitFor(label: String) = driver.until { shows(label) }

    private fun openTab(index: Int) {
        driver.tap((driver.top as FragmentActivity).findViewById<MainTabBar>(R.id.bottomBar).getChildAt(index))
        driver.pass(300)
    }

    /** From a fresh start to the detail of the Chat tab's cooking topic. */
    private fun openCookingTopic() {
        reachMain()
        openTab(1)
        waitFor("聊做饭")
        driver.tap("聊做饭")
        driver.until { driver.top is TopicDetailActivity && shows("btnStart") }
    }

    /** Closes the chat, so that none of its work (reply audio) outlives the test. */
    private fun closeChat() {
        driver.tap("btnClose")
        driver.until { driver.top !is TopicChatActivity }
        driver.pass(500)
    }

    /** Whether a message's speaker shows the pause icon: its audio is playing. */
    private fun replyPlaying(): Boolean {
        val pause = driver.top.getDrawable(R.drawable.ic_pause)!!.constantState
        val list = driver.top.findViewById<RecyclerView>(R.id.rvChat)
        return (0 until list.childCount).any {
            list.getChildAt(it).findViewById<ImageView>(R.id.imgSpeaker)?.let { v -> v.isShown && v.drawable?.constantState == pause } == true
        }
    }

    /** Types [text] into the chat's field and presses the keyboard's Send key. */
    private fun sendChat(text: String) {
        waitFor("etInput")
        driver.send("etInput", text)
    }

    @Test
    fun homePathOpensALevelAndTheRecords() {
        reachMain()
        // The role-play path of the user's level (A2 basic): the travel unit with its A1 level only.
        driver.until { shows("酒店入住") && shows("旅行") }
        assertFalse(shows("机场值机"))
        driver.tap("酒店入住")
        driver.until { driver.top is CallStartActivity }
        assertTrue(shows("Checking in at a hotel") && shows("btnStart"))
        driver.back()
        driver.pass(300)
        driver.tap("imgRecordEntry")
        driver.until { driver.top is ActivitiesActivity }
    }

    @Test
    fun topicDetailStartsAChatThatTheBackendAnswers() {
        openCookingTopic()
        driver.until { shows("Describe one ingredient") }
        assertTrue(shows("Name a dish you cook"))
        driver.tap("btnStart")
        driver.until { driver.top is TopicChatActivity && shows("Something smells great! What are you cooking?") }
        assertTrue(shows("任务 0/2"))

        // The input comes back once the greeting has been read aloud.
        waitFor("btnKeyboardIdle")
        driver.tap("btnKeyboardIdle")
        sendChat("I cook pasta with tomato")
        driver.until { shows("I see, you said \"I cook pasta with tomato\". Can you describe one ingredient?") }
        assertTrue(shows("I cook pasta with tomato"))
        // The reply is read aloud on the phone's speaker: its speaker shows pause while it plays, then no failure.
        driver.until { replyPlaying() }
        driver.until { !replyPlaying() }
        assertFalse(shows(driver.top.getString(R.string.record_tts_failed)))
        // The task check answers apart from the reply, so its notice may come after it.
        driver.until { shows("已完成任务：Name a dish you cook") && shows("任务 1/2") }
        closeChat()
    }

    @Test
    fun chatOffersHintAndTranslation() {
        openCookingTopic()
        driver.tap("btnStart")
        driver.until { driver.top is TopicChatActivity && shows("hintBox") }
        driver.tap("hintBox")
        // The hint answers the AI's question, from topic/hint.
        driver.until { shows("tvHintContent") }
        assertTrue((driver.find("tvHintContent") as TextView).text.isNotBlank())
        driver.tap("slotTranslate")
        driver.until { shows("tvTranslation") }
        assertTrue((driver.find("tvTranslation") as TextView).text.isNotBlank())
        closeChat()
    }

    @Test
    fun customTopicIsGatedThenCreatedAndListed() {
        reachMain()
        openTab(1)
        driver.tap("自定义")
        val create = driver.top.getString(R.string.chat_custom_create)
        waitFor(create)
        driver.pass(1000)
        // An unpaid user's create entry opens the paywall.
        driver.tap(create)
        driver.until { driver.top is SubScribeActivity }
        assertTrue(driver.top.intent.getBooleanExtra(SubScribeActivity.FROM_CUSTOM_CREATE, false))
        driver.back()
        driver.pass(300)

        // Paid, as the paywall would leave it (set by this test alone).
        val main = driver.top as FragmentActivity
        val custom = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ChatCustomFragment>().single()
        ChatCustomFragment::class.java.getDeclaredField("isMember").apply { isAccessible = true }.set(custom, true)
        driver.tap(create)
        driver.until { driver.top is CustomTopicCreateActivity }
        driver.type("etSituation", "Returning a broken phone")
        driver.type("etYourRole", "Customer")
        driver.type("etAiRole", "Shop assistant")
        driver.tap("btnStart")
        // The created topic's sheet; its Start opens the topic's chat.
        waitFor("话题已创建")
        driver.tap("btnStart")
        val prologue = "Hello! I am the Shop assistant. Returning a broken phone - shall we begin?"
        driver.until { driver.top is TopicChatActivity && shows(prologue) }
        assertTrue(driver.top.intent.getBooleanExtra("extra_custom", false))

        // Back on the list the new topic shows, and opens its chat again (topic/custom/info).
        driver.back()
        driver.pass(300)
        waitFor("Returning a broken phone")
        driver.tap("Returning a broken phone")
        driver.until { driver.top is TopicChatActivity && shows(prologue) }
        closeChat()
    }

    @Test
    fun customCallSetupFillsARandomScenarioAndStartsTheCall() {
        reachMain()
        waitFor("创建自定义场景")
        driver.tap("创建自定义场景")
        driver.until { driver.top is CustomCallSetupActivity }
        assertFalse(driver.find("btnClassic").isEnabled)
        driver.tap("btnRandom")
        driver.until { (driver.find("etScenario") as EditText).text.isNotEmpty() }
        assertEquals("Tenant", (driver.find("etUserRole") as EditText).text.toString())
        driver.grantPermissions = true
        driver.tap("btnClassic")
        waitFor("btnConsentAgree")
        driver.tap("btnConsentAgree")
        driver.until { driver.top is CallActivity }
    }

    @Test
    fun unpaidUserIsOfferedThePaywallOnTheTopicList() {
        reachMain()
        openTab(1)
        waitFor("聊做饭")
        // Unpaid: a topic past the first two free ones is locked and opens the paywall.
        waitFor("聊运动")
        driver.tap("聊运动")
        driver.until { driver.top is SubScribeActivity }
        driver.back()
        driver.until { driver.top !is SubScribeActivity }
        // The premium card under the topics opens it too.
        driver.tap("btnPremiumCta")
        driver.until { driver.top is SubScribeActivity }
    }

    @Test
    fun lastTaskDoneFinishesTheTopicOnce() {
        openCookingTopic()
        driver.tap("btnStart")
        driver.until { driver.top is TopicChatActivity && shows("btnKeyboardIdle") }
        driver.tap("btnKeyboardIdle")
        sendChat("I cook pasta with tomato")
        driver.until { shows("任务 1/2") }
        sendChat("Tomato is a red ingredient")
        driver.until { shows("btnFinishContinue") }
        // Until the reply has been read aloud and the input would return.
        driver.pass(3000)
        assertTrue(shows("任务 2/2"))
        val sheets = (driver.top as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TopicFinishedDialog>()
        assertEquals(1, sheets.size)
    }
}
