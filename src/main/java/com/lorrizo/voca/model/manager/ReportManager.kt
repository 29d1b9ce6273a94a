/*
 * The app's event and channel reporting. Events go to UmengAnalytics, which queues them until its
 * SDK is ready. The channel is the install's distribution channel, read once from the manifest
 * meta-data UMENG_CHANNEL; a missing or malformed name gives "official".
 */
package com.lorrizo.voca.model.manager

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.lorrizo.helper.utils.Logger

class ReportManager private constructor() {

    /** The channel read by prewarmChannel; "official" until then. */
    @Volatile
    @JvmField
    var currentChannel: String = DEFAULT_CHANNEL

    @Volatile
    private var channelRead = false

    fun getCurrentChannel(): String = currentChannel

    fun init(app: Application) {
        prewarmChannel(app)
    }

    /** Reads the channel on the first call; later calls return at once. */
    fun prewarmChannel(context: Context) {
        if (channelRead) return
        synchronized(this) {
            if (channelRead) return
            val name = runCatching {
                val pm = context.packageManager
                pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.get(META_CHANNEL)?.toString()
            }.getOrNull()
            currentChannel = name?.takeIf { channelPattern.matches(it) } ?: DEFAULT_CHANNEL
            channelRead = true
            Logger.i(TAG, "channel=$currentChannel")
        }
    }

    fun isHuaweiChannel(): Boolean = currentChannel.equals("huawei", ignoreCase = true)

    fun syncAccount() {
        UmengAnalytics.syncAccount()
    }

    fun reportEvent(event: String) {
        UmengAnalytics.track(event)
    }

    fun reportPronunciationRoute(sessionId: String, index: Int, deviceLabel: String) {
        UmengAnalytics.track("pronunciation_route", mapOf("session_id" to sessionId, "index" to index, "device" to deviceLabel))
    }

    fun reportCallAudioRoute(link: String, availableTypes: List<Int>, deviceLabel: String, sdkInt: Int) {
        UmengAnalytics.track(
            "call_audio_route",
            mapOf("link" to link, "available" to availableTypes.joinToString(","), "device" to deviceLabel, "sdk_int" to sdkInt),
        )
    }

    fun reportZhuoyiEnv(installerPackage: String?, installerHit: Boolean, storeVisibleHit: Boolean) {
        UmengAnalytics.track(
            "zhuoyi_env",
            mapOf("installer" to installerPackage.orEmpty(), "installer_hit" to installerHit, "store_visible_hit" to storeVisibleHit),
        )
    }

    fun reportSubscribe(isRenewal: Boolean, period: String, amount: Number, payType: String) {
        UmengAnalytics.track(
            "subscribe_success",
            mapOf("renewal" to isRenewal, "period" to period, "amount" to amount, "pay_type" to payType, "channel" to currentChannel),
        )
    }

    companion object {
        private const val TAG = "ReportManager"
        private const val META_CHANNEL = "UMENG_CHANNEL"
        private const val DEFAULT_CHANNEL = "official"

        @JvmField
        val instance = ReportManager()

        @JvmStatic
        fun getInstance(): ReportManager = instance

        /** The channel names accepted from the manifest. */
        @JvmStatic
        fun regexMode2(): Regex = Regex("[A-Za-z0-9_-]{1,64}")

        private val channelPattern by lazy { regexMode2() }
    }
}
