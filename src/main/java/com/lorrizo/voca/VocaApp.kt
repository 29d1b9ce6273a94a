/*
 * Sets up process-wide services when the app process starts and holds the shared coroutine scope
 * that several of them receive. onCreate sets the static instance first and then runs the init
 * steps in a fixed order, so later steps can rely on earlier ones. The SDK setup behind user
 * consent reads a cached channel value and either pre-initializes push at once or persists the
 * channel on an IO thread; it also launches the startup flow. runOnMainWhenIdle and invokeOnce
 * together run a block once, either when the main thread goes idle or when a timeout expires.
 */
package com.lorrizo.voca

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.binding.StartupFlowTask
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.manager.ReviewGate
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.pay.VocaPayVerifier
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import push.ChannelPersistor
import push.UmengPushInitializer
import java.util.concurrent.atomic.AtomicBoolean

class VocaApp : Application() {

    // 应用级协程作用域，生命周期跟随进程
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        // Assigned before any init step, so code that reads VocaApp.instance during onCreate, like
        // the IO launch below, finds it set.
        instance = this

        AppInstance.init(this)
        initEmoji()
        CenterToast.init(this)
        DbStore.init(this)
        Logger.setModeDebug(false)
        // Must follow setModeDebug, because it reads Logger.modeDebug to choose the environment.
        initNetwork()
        initProcessLO()
        installStartupObservers()
        ReviewGate.init(this, appScope)
        TtsApiPlayer.init(this)
        initPay()
        initPrivacyGatedSdks()
    }

    // 已缓存渠道号时直接预初始化友盟，否则在 IO 线程处理渠道号
    private fun initPrivacyGatedSdks() {
        val ctx = applicationContext
        val umengPrefs = ctx.getSharedPreferences("umeng_channel", MODE_PRIVATE)
        // A stored channel lets preInit run synchronously; only a missing value reaches the run
        // branch.
        umengPrefs.getString("channel_101602", null)?.let { channel ->
            UmengPushInitializer.preInit(ctx, channel)
        } ?: run {
            // 在后台线程读取渠道号，避免阻塞主线程
            instance.appScope.launch(Dispatchers.IO) {
                ChannelPersistor(ctx, umengPrefs)()
            }
        }
        // Runs on the scope's Default dispatcher, independent of which channel branch was taken.
        appScope.launch { StartupFlowTask.run(this@VocaApp) }
    }

    // 支付 SDK 初始化
    private fun initPay() {
        PayManager.init(
            this,
            "YOUR_WECHAT_APP_ID",
            "YOUR_ALIPAY_APP_ID",
        )
        // The verifier gets AppGraph.api, which exists because initNetwork ran earlier in
        // onCreate.
        PayManager.setVerifier(VocaPayVerifier(AppGraph.api))
    }

    override fun onTerminate() {
        super.onTerminate()
        appScope.cancel()
    }

    private fun initProcessLO() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            Logger.i("VocaApp", "process lifecycle event=$event")
        })
    }

    private fun initEmoji() {
        // 创建配置并替换全部表情. The served default config finds the emoji font through a font
        // provider; with none installed there is nothing to load.
        val config = DefaultEmojiCompatConfig.create(this) ?: return
        config.setReplaceAll(true)

        EmojiCompat.init(config)
    }

    private fun initNetwork(){
        // isDebug picks both the base URL and the debug flag that AppGraph.init receives.
        val isDebug = Logger.modeDebug
        val baseUrl = if (isDebug) "https://api-test.example/" else
            "https://api.example/"
        com.lorrizo.voca.model.network.AppGraph.init(baseUrl, isDebug, appScope)
    }

    private fun installStartupObservers() {
        registerActivityLifecycleCallbacks(app.startup.StartupActivityCallbacks())
        ProcessLifecycleOwner.get().lifecycle.addObserver(app.startup.AppStartObserver(appScope))
    }

    // 在主线程空闲或超时时执行 block，只执行一次
    fun runOnMainWhenIdle(timeoutMs: Long = MAIN_IDLE_TIMEOUT_MS, block: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        val runOnce = AtomicBoolean(false)
        val runnable = Runnable { invokeOnce(runOnce, block) }
        val queue = Looper.getMainLooper().queue
        // Returning false removes this idle handler after its first call. removeCallbacks drops
        // the pending timeout post, so an idle main thread runs the block before the timeout.
        val idleHandler = MessageQueue.IdleHandler {
            handler.removeCallbacks(runnable)
            runnable.run()
            false
        }
        queue.addIdleHandler(idleHandler)
        // With the 3000 ms default and a main thread busy for 5 s, this post runs the block at 3
        // s; the idle handler fires later and invokeOnce skips it.
        handler.postDelayed(runnable, timeoutMs)
    }

    companion object {
        private const val MAIN_IDLE_TIMEOUT_MS = 3000L
        lateinit var instance: VocaApp

        // compareAndSet lets action run once even when both the idle handler and the delayed post
        // fire.
        @JvmStatic
        fun invokeOnce(flag: AtomicBoolean, action: () -> Unit) {
            if (flag.compareAndSet(false, true)) action()
        }

        // 全局协程异常处理器
        @JvmField
        val ceh = CoroutineExceptionHandler { _, throwable ->
            Logger.e("VocaApp", "uncaught coroutine exception: $throwable")
        }
    }
}
