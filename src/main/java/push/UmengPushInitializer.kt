/*
 * Sets up Umeng push at most once per process. preInit configures the SDK with a channel. init
 * reads the channel, runs preInit, initializes the SDK, installs message and click handlers,
 * registers for a device token and picks a vendor channel by device brand. bindAlias acts only
 * after init has run. preInit and init are synchronized and guarded by flags, so repeated calls
 * return at once.
 */
package push

import android.app.Application
import android.content.Context
import android.os.Build
import app.store.PronunciationCallback
import app.store.StoreRatingLauncher
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.manager.UmengAnalytics
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

/**
 * 友盟推送 SDK 初始化：预初始化、初始化、注册推送与厂商通道、绑定别名。
 */
internal object UmengPushInitializer {

    /**
     * One handler instance is installed by init and opens MainActivity for every click.
     */
    private val clickHandler = MainActivityClickHandler()

    /** 是否已执行 [init]；[bindAlias] 可能在其他线程读取 */
    @Volatile
    var initialized = false; private set

    /**
     * Stays null until the registration callback's onSuccess stores a token, and nothing here
     * clears it.
     */
    @Volatile
    var deviceToken: String? = null

    /** 注册回调：成功时记下设备 token */
    private class RegisterCallback : IUmengRegisterCallback {
        override fun onSuccess(deviceToken: String) {
            UmengPushInitializer.deviceToken = deviceToken
            Logger.i("UmengPush", "register success")
        }

        override fun onFailure(code: String, message: String) {
            Logger.e("UmengPush", "register fail: $code $message")
        }
    }

    /** 已初始化且 uid 非空时，把 uid 绑定为推送别名（类型 voca_uid） */
    fun bindAlias(context: Context, uid: String) {
        // Calls made before init or with a blank uid are dropped, not queued, so callers must bind
        // again after init.
        if (uid.isBlank() || !initialized) return
        PushAgent.getInstance(context).setAlias(uid, "voca_uid") { success, message ->
            Logger.i("UmengPush", "setAlias uid=$uid success=$success msg=$message")
        }
    }

    /** 预初始化友盟 SDK，只执行一次；失败只记日志 */
    private var preInitialized = false

    /**
     * Shares the object's lock with init, so init calling preInit re-enters the same lock without
     * blocking.
     */
    @Synchronized
    fun preInit(context: Context, channel: String) {
        if (preInitialized) return
        // The flag is set before the SDK call, so a failed preInit is never retried.
        preInitialized = true
        runCatching {
            UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", channel)
        }.onFailure {
            Logger.e("UmengPush", "preInit fail: ${it.message}")
        }
    }

    /** 完成友盟 SDK 初始化并注册推送，只执行一次 */
    @Synchronized
    fun init(app: Application) {
        if (initialized) return
        // The flag is set before any work, so if a later step throws, further init calls still
        // return immediately.
        initialized = true

        ReportManager.getInstance().prewarmChannel(app)
        val channel = ReportManager.getInstance().currentChannel
        // If preInit already ran, this call does nothing and the channel from that earlier call
        // stays in effect.
        preInit(app, channel)

        UMConfigure.setLogEnabled(false)
        UMConfigure.init(app, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")
        val pushAgent = PushAgent.getInstance(app)
        pushAgent.setMessageHandler(UmengMessageHandler())
        pushAgent.setNotificationClickHandler(clickHandler)
        // Results arrive later through the callback: success stores the token and failure only
        // logs.
        pushAgent.register(RegisterCallback())
        registerVendorChannel(app)
        // Analytics is signalled last, after push and vendor registration, and its failure is only
        // logged.
        runCatching {
            UmengAnalytics.onSdkReady(app)
        }.onFailure { Logger.e("UmengPush", "analytics ready fail: ${it.message}") }
    }

    /** 按设备品牌注册对应的厂商推送通道 */
    private fun registerVendorChannel(application: Application) {
        // Each vendor registration sits in runCatching, so a failing vendor SDK only logs and init
        // continues.
        when (StoreRatingLauncher.getStoreBrand()) {
            PronunciationCallback.HUAWEI -> {
                // BRAND 或 MANUFACTURER 含 "honor" 时走荣耀通道
                val brand = "${Build.BRAND}|${Build.MANUFACTURER}".lowercase()
                if (brand.contains("honor")) {
                    runCatching { HonorRegister.register(application) }.onFailure { Logger.e("UmengPush", "honor register fail: ${it.message}") }
                } else {
                    runCatching { HuaWeiRegister.register(application) }.onFailure { Logger.e("UmengPush", "huawei register fail: ${it.message}") }
                }
            }
            PronunciationCallback.OPPO ->
                runCatching { OppoRegister.register(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET") }.onFailure { Logger.e("UmengPush", "oppo register fail: ${it.message}") }
            PronunciationCallback.XIAOMI ->
                runCatching { MiPushRegistar.register(application, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", false) }.onFailure { Logger.e("UmengPush", "xiaomi register fail: ${it.message}") }
            PronunciationCallback.VIVO ->
                runCatching { VivoRegister.register(application) }.onFailure { Logger.e("UmengPush", "vivo register fail: ${it.message}") }
            PronunciationCallback.OTHER ->
                Logger.i("UmengPush", "no matching vendor channel for this brand, use Umeng self channel only")
        }
    }

}
