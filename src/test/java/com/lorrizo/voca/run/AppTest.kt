package com.lorrizo.voca.run

import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import app.avatar.AvatarRepositoryProvider
import app.rating.RatingPromptHelper
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.auth.WechatAuthManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.channel.WechatPayer
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.register.RegisterActivity
import com.lorrizo.voca.module.register.VerifyCodeActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.lang.reflect.Method
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The tests that run the program as it joins itself, against the backend's replacement: each
 * starts as a new install, and the start path's steps bring it to the main screen.
 */
@RunWith(AppTest.NewInstallRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // windows become visible, as on a device
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    companion object {
        private var tests = 0
        @JvmStatic protected lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()

        /**
         * Each test starts as a new install: the app's process-wide holders (the key-value store,
         * the session, the cached device id, the avatar's repositories, the WeChat handles, which
         * keep the Application they were made with, AndroidX's view-model factory), which outlive
         * a test in this JVM, are emptied before its VocaApp starts.
         * (Emptied after a test, the store could be opened again there by work still running; the
         * application that the store opens itself with goes too, so such work can't open the old
         * store before the new VocaApp starts.)
         */
        @JvmStatic
        fun emptyHolders() {
            val holders = listOf(
                DbStore to "db", AppInstance to "app", AppGraph to "container", AppTokenProvider to "cached",
                AvatarRepositoryProvider to "styleRepository", AvatarRepositoryProvider to "statsRepository",
                WechatPayer to "api", WechatAuthManager to "api",
            )
            for ((holder, field) in holders) {
                holder.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(holder, null)
            }
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
                .apply { isAccessible = true }.set(null, null)
            // A call ended in an earlier test may have asked for the rating prompt at the next screen.
            RatingPromptHelper.ratingEnabled = false
        }
    }

    /** Robolectric's runner, emptying the holders before each test's Application is made. */
    class NewInstallRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
            sandbox.bootstrappedClass<Any>(AppTest::class.java).getMethod("emptyHolders").invoke(null)
            super.beforeTest(sandbox, method, bootstrappedMethod)
        }
    }

    protected val driver = AppDriver()

    /** A number of its own per test: the backend's replacement keeps its accounts across the tests. */
    protected val phone = "138%08d".format(tests++)

    /**
     * The phone's microphone, silent here: 16 kHz mono 16-bit, each blocking read returning once
     * its audio is recorded. Robolectric's reads return at once, so a recorder would take in
     * gigabytes of silence while app time crawls.
     */
    @Before
    fun silentMicrophone() = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
            if (blocking) Thread.sleep(size / 32L)
            data.fill(0, offset, offset + size)
            return size
        }

        override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
            if (blocking) Thread.sleep(size / 16L)
            data.fill(0, offset, offset + size)
            return size
        }
    })

    /**
     * Windows lie where the phone puts them: Robolectric sizes each window as it was measured and
     * places it by its layout parameters (gravity, offsets, margins) on the screen, so a dialog at
     * the bottom centre covers only that part. By default it gives every window the whole screen's
     * size at its x and y, and a small window at the bottom covers what lies above it.
     */
    @Before
    fun windowsWhereThePhonePutsThem() {
        System.setProperty("robolectric.windowManager.useRequestedSize", "true")
    }

    /**
     * The phone's speaker: each source that the media player is given (a URL or a file) is read;
     * a PCM WAV (the replacement's TTS gives WAVs) prepares and plays for its length, from its
     * header, then completes. A source that can't be read or isn't a WAV fails, as before.
     */
    @Before
    fun speaker() = ShadowMediaPlayer.setMediaInfoProvider { source ->
        val where = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
        runCatching { if (where.startsWith("http")) URL(where).readBytes() else File(where).readBytes() }.getOrNull()
            ?.let(::wavLengthMs)?.let { ShadowMediaPlayer.MediaInfo(it, 0) }
    }

    /** A PCM WAV's length in ms: its data chunk's size over its fmt chunk's byte rate; null if it isn't one. */
    private fun wavLengthMs(wav: ByteArray): Int? {
        fun text(at: Int) = String(wav, at, 4, Charsets.US_ASCII)
        val le = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        if (wav.size < 12 || text(0) != "RIFF" || text(8) != "WAVE") return null
        var at = 12
        var byteRate = 0
        while (at + 8 <= wav.size) {
            val size = le.getInt(at + 4)
            if (text(at) == "fmt ") byteRate = le.getInt(at + 16)
            if (text(at) == "data" && byteRate > 0) return (size * 1000L / byteRate).toInt()
            at += 8 + size + size % 2
        }
        return null
    }

    /**
     * The display's frames come as the clock moves, one each frame interval, as on a phone. By
     * default Robolectric draws the next frame at once, so an animation without end (the topic
     * finished sheet's fireworks) keeps the main looper busy and the run hangs.
     * The animation clock never goes back: within a frame it answers at least the last time it
     * gave, which the test before left far ahead of this test's clock (scrolls and flings then
     * start in the future). Read once outside a frame, it takes this test's time.
     */
    @Before
    fun framesWithTheClock() {
        ShadowChoreographer.setPaused(true)
        AnimationUtils.currentAnimationTimeMillis()
    }

    /** Every activity closes at the test's end, as the process does. */
    @After
    fun closeActivities() {
        runCatching { driver.finishAll() }
    }

    /** Fresh start: splash, guide, consent, questionnaire, result, up to the register page. */
    protected fun onboard() {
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
        // "Don't allow" goes on without asking the system.
        check(driver.outside.none { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }) { "permission asked: ${driver.outside}" }
        // At least three interests: Continue takes no tap before.
        for (interest in listOf("旅行", "娱乐", "电影")) driver.tap(interest)
        driver.tap("btnContinue")
        driver.until { runCatching { driver.find("A2 基础") }.isSuccess }
        driver.tap("A2 基础")
        driver.tap("btnContinue")
        driver.until(20_000) { runCatching { driver.find("开始学习") }.isSuccess }
        driver.tap("开始学习")
        driver.until { driver.top is RegisterActivity }
    }

    /** On the register page: the phone number, consent, Next; the code page sends the SMS itself. */
    protected fun askForCode() {
        driver.type("etPhone", phone)
        driver.tap("cbConsent")
        driver.tap("btnNext")
        driver.until { driver.top is VerifyCodeActivity }
        driver.pass(1_500)
    }

    protected fun enterCodeAndGoOn(code: String) {
        driver.type("etCode", code)
        driver.tap("btnNext")
    }

    protected fun reachMain() {
        onboard()
        askForCode()
        enterCodeAndGoOn(backend.smsCodeFor(phone))
        driver.until { driver.top is MainActivity }
    }
}
