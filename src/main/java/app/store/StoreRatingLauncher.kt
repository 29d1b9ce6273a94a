/*
 * Opens a store-side rating page for the current app, choosing the target store from the device
 * brand and checking that store's package and version code before launching. requestRating
 * branches on getStoreBrand, tries one or two deep links per brand, and returns whether a launch
 * or request was started. getVersionCode returns -1 for a missing package, so every branch treats
 * a negative value as not installed. isZhuoyiEnv separately works out, once per process, whether
 * the app was installed from ZHUOYI_STORE_PKG or can see it, and caches the answer alongside the
 * installer details it exposes. Launch errors are caught and logged, so callers only ever get true
 * or false.
 */
package app.store

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.lorrizo.helper.utils.Logger
import kotlin.jvm.internal.Ref

object StoreRatingLauncher {

    private const val TAG: String = "AppRatingLauncher"
    private const val ZHUOYI_TAG: String = "ZhuoyiEnv"

    private const val ZHUOYI_STORE_PKG = "com.zhuoyi.appstore.lite"
    private const val HUAWEI_HONOR_PKG = "com.hihonor.appmarket"
    private const val HUAWEI_PKG = "com.huawei.appmarket"
    private const val OPPO_PKG = "com.heytap.market"
    private const val CN_OPPO_PKG = "com.oppo.market"
    private const val OPPO_MIN_VERSION_CODE = 84000L
    private const val OPPO_REQUEST_CODE = 43521
    private const val XIAOMI_PKG = "com.xiaomi.market"
    private const val VIVO_PKG = "com.bbk.appstore"
    private const val VIVO_MIN_VERSION_CODE = 5020L
    private const val SAMSUNG_BRAND = "samsung"
    private const val SAMSUNG_PKG = "com.sec.android.app.samsungapps"
    private const val SAMSUNG_RESPONSE_ACTION = "com.sec.android.app.samsungapps.RESPONSE_INAPP_REVIEW_AUTHORITY"
    private const val SAMSUNG_REQUEST_ACTION = "com.sec.android.app.samsungapps.REQUEST_INAPP_REVIEW_AUTHORITY"
    private const val SAMSUNG_TIMEOUT_MS = 1500L

    private val HUAWEI_BRANDS = listOf("huawei", "honor")
    private val OPPO_BRANDS = listOf("oppo", "oneplus", "realme")
    private val XIAOMI_BRANDS = listOf("xiaomi", "redmi", "blackshark")
    private val VIVO_BRANDS = listOf("vivo", "iqoo")

    @Volatile
    private var cachedZhuoyiEnv: Boolean? = null

    /**
     * Installer name found by the last detection, or null when none is recorded or the lookup
     * threw; written only by detectZhuoyiStore.
     */
    @Volatile
    var installerPackage: String? = null
        private set

    @Volatile
    var installerHit: Boolean = false
        private set

    @Volatile
    var storeVisibleHit: Boolean = false
        private set

    // 检测结果只计算一次，双重检查后缓存
    fun isZhuoyiEnv(context: Context): Boolean {
        cachedZhuoyiEnv?.let { return it }
        synchronized(this) {
            cachedZhuoyiEnv?.let { return it }
            // A throwing detection yields false and is cached as well, so it is not retried during
            // this process.
            val result = runCatching {
                detectZhuoyiStore(context.applicationContext)
            }.onFailure { e ->
                Logger.e(ZHUOYI_TAG, "detect failed: ${e.message}")
            }.getOrDefault(false)
            cachedZhuoyiEnv = result
            Logger.i(
                ZHUOYI_TAG,
                "detect result=$result installer=$installerPackage installerHit=$installerHit storeVisibleHit=$storeVisibleHit"
            )
            return result
        }
    }

    // 安装来源是卓易商店，或设备上能看到卓易商店，均视为命中
    private fun detectZhuoyiStore(context: Context): Boolean {
        val packageManager = context.packageManager
        // API 30 and up read the install source info, while older versions use the deprecated
        // installer lookup. Any exception gives null, which leaves installerHit false.
        installerPackage = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                packageManager.getInstallerPackageName(context.packageName)
            }
        }.getOrNull()
        installerHit = installerPackage == ZHUOYI_STORE_PKG
        // getPackageInfo throws when the package is absent or not visible to this app, so true
        // here means the store package was found.
        storeVisibleHit = runCatching {
            packageManager.getPackageInfo(ZHUOYI_STORE_PKG, 0)
            true
        }.getOrDefault(false)
        return installerHit || storeVisibleHit
    }

    /**
     * Returns true once a store activity or the SAMSUNG_PKG request flow has started, and false
     * when no suitable store is present or launching threw; it does not tell whether the user
     * actually rated.
     */
    fun requestRating(activity: FragmentActivity): Boolean {
        when (getStoreBrand()) {
            PronunciationCallback.HUAWEI -> {
                // The honor URI is tried only when HUAWEI_HONOR_PKG is installed (version code not
                // -1); if that launch fails, control falls through to HUAWEI_PKG.
                if (getVersionCode(activity, HUAWEI_HONOR_PKG) >= 0) {
                    val honorUri = "honormarket://details?id=${activity.packageName}"
                    if (launchViewIntent(activity, honorUri, HUAWEI_HONOR_PKG, "honor")) return true
                }
                val huaweiUri = "appmarket://details?id=${activity.packageName}"
                return launchViewIntent(activity, huaweiUri, HUAWEI_PKG, "huawei")
            }
            PronunciationCallback.OPPO -> {
                val uri = Uri.parse("oaps://mk/developer/comment?pkg=${activity.packageName}")
                val oppo = getVersionCode(activity, OPPO_PKG)
                // Example: a version code of 83999, or -1 for a missing package, skips this
                // package, and the && keeps launchOppoComment from running. The same URI is then
                // tried against CN_OPPO_PKG.
                if (oppo >= OPPO_MIN_VERSION_CODE && launchOppoComment(activity, uri, OPPO_PKG)) return true
                val cnOppo = getVersionCode(activity, CN_OPPO_PKG)
                if (cnOppo >= OPPO_MIN_VERSION_CODE && launchOppoComment(activity, uri, CN_OPPO_PKG)) return true
                Logger.i(TAG, "oppo market not installed or versionCode < $OPPO_MIN_VERSION_CODE")
                return false
            }
            PronunciationCallback.XIAOMI -> {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("market://comments?id=${activity.packageName}")
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    setPackage(XIAOMI_PKG)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Resolving first means a missing or incompatible store returns false without ever
                // calling startActivity.
                if (intent.resolveActivity(activity.packageManager) == null) {
                    Logger.i(TAG, "xiaomi market cannot resolve comments deeplink")
                    return false
                }
                return runCatching {
                    activity.startActivity(intent)
                    Logger.i(TAG, "xiaomi comments launched")
                    true
                }.getOrElse { e ->
                    Logger.e(TAG, "xiaomi comments failed: ${e.message}")
                    false
                }
            }
            PronunciationCallback.VIVO -> {
                val versionCode = getVersionCode(activity, VIVO_PKG)
                // This also covers an absent store, because getVersionCode returns -1 and -1 <
                // 5020.
                if (versionCode < VIVO_MIN_VERSION_CODE) {
                    Logger.i(TAG, "vivo appstore missing or versionCode $versionCode < $VIVO_MIN_VERSION_CODE")
                    return false
                }
                val uri = "market://details?id=${activity.packageName}&th_name=need_comment"
                return launchViewIntent(activity, uri, VIVO_PKG, "vivo comment")
            }
            else -> {
                // Only MANUFACTURER is checked here, whereas getStoreBrand also matches BRAND; any
                // other manufacturer reaching this branch returns false.
                val manufacturer = Build.MANUFACTURER.orEmpty().lowercase()
                if (!manufacturer.contains(SAMSUNG_BRAND)) {
                    Logger.i(TAG, "current brand has no store-side rating entry")
                    return false
                }
                if (getVersionCode(activity, SAMSUNG_PKG) < 0) return false
                val appCtx = activity.applicationContext
                val mainHandler = Handler(Looper.getMainLooper())
                // Shared by the receiver, the timeout and fallback. All three run on the main
                // thread, because the receiver is registered without a handler and the timeout is
                // posted to the main looper.
                var settled = false
                // 兜底打开三星商店评分页，只执行一次
                fun fallback(reason: String) {
                    if (settled) return
                    settled = true
                    Logger.i(TAG, "samsung review broadcast fallback: $reason")
                    launchViewIntent(
                        activity,
                        "samsungapps://AppRating/${activity.packageName}",
                        SAMSUNG_PKG,
                        "samsung rating"
                    )
                }
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // Cancels the pending timeout so the page is not opened twice. The
                        // response extras are never read, so any matching broadcast leads to the
                        // rating page.
                        mainHandler.removeCallbacksAndMessages(null)
                        runCatching { appCtx.unregisterReceiver(this) }
                        fallback("authority response")
                    }
                }
                return runCatching {
                    val filter = IntentFilter(SAMSUNG_RESPONSE_ACTION)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // From API 33 a receiver needs an explicit export flag; RECEIVER_EXPORTED
                        // lets broadcasts from other apps, such as SAMSUNG_PKG, reach it.
                        appCtx.registerReceiver(receiver, filter, null, null, Context.RECEIVER_EXPORTED)
                    } else {
                        @Suppress("UnspecifiedRegisterReceiverFlag")
                        appCtx.registerReceiver(receiver, filter, null, null, 0)
                    }
                    val intent = Intent(SAMSUNG_REQUEST_ACTION).apply {
                        setPackage(SAMSUNG_PKG)
                        putExtra("callerPackage", activity.packageName)
                    }
                    // The request is sent only after registration, so even a fast reply finds the
                    // receiver in place.
                    appCtx.sendBroadcast(intent)
                    // If no response arrives within SAMSUNG_TIMEOUT_MS (1500 ms), the receiver is
                    // removed and the rating page is opened anyway.
                    mainHandler.postDelayed({
                        if (!settled) {
                            runCatching { appCtx.unregisterReceiver(receiver) }
                            fallback("timeout")
                        }
                    }, SAMSUNG_TIMEOUT_MS)
                    // True means the request flow has started; the outcome of the later page
                    // launch is not returned.
                    true
                }.getOrElse { e ->
                    Logger.e(TAG, "samsung review broadcast failed: ${e.message}")
                    // If registering or sending threw, the receiver is removed if it was
                    // registered, and the page is opened directly; that launch's result becomes
                    // the return value.
                    runCatching { appCtx.unregisterReceiver(receiver) }
                    launchViewIntent(
                        activity,
                        "samsungapps://AppRating/${activity.packageName}",
                        SAMSUNG_PKG,
                        "samsung rating"
                    )
                }
            }
        }
    }

    /** Opens the Samsung store's rating page once: [handled] marks that the review was dealt with. */
    fun samsungFallback(handled: Ref.BooleanRef, activity: FragmentActivity, reason: String) {
        // The flag is checked and set before launching, so later calls with the same ref do
        // nothing.
        if (handled.element) return
        handled.element = true
        Logger.i(TAG, "samsung review broadcast fallback: $reason")
        launchViewIntent(activity, "samsungapps://AppRating/${activity.packageName}", SAMSUNG_PKG, "samsung rating")
    }

    fun getStoreBrand(): PronunciationCallback {
        // Example: BRAND "Redmi" and MANUFACTURER "Xiaomi" give "redmi|xiaomi", which matches
        // XIAOMI. Matching is by substring in the order below, so a string holding both a
        // HUAWEI_BRANDS and an OPPO_BRANDS entry yields HUAWEI.
        val raw = (Build.BRAND.orEmpty() + "|" + Build.MANUFACTURER.orEmpty()).lowercase()
        return when {
            HUAWEI_BRANDS.any { it in raw } -> PronunciationCallback.HUAWEI
            OPPO_BRANDS.any { it in raw } -> PronunciationCallback.OPPO
            XIAOMI_BRANDS.any { it in raw } -> PronunciationCallback.XIAOMI
            VIVO_BRANDS.any { it in raw } -> PronunciationCallback.VIVO
            else -> PronunciationCallback.OTHER
        }
    }

    /**
     * Returns -1 when the package is missing or the lookup throws. API 28 and up report the full
     * long version code, and older versions widen the int code.
     */
    private fun getVersionCode(activity: FragmentActivity, packageName: String): Long {
        return runCatching {
            val flags = PackageManager.GET_META_DATA
            val info = activity.packageManager.getPackageInfo(packageName, flags)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toLong()
            }
        }.getOrDefault(-1L)
    }

    // OPPO / CN_OPPO 共用 mk/developer/comment 评分协议，仅 setPackage 不同
    private fun launchOppoComment(activity: FragmentActivity, uri: Uri, pkg: String): Boolean {
        // There is no resolve check here: a missing handler surfaces as a caught exception and the
        // result is false. A result, if the store sends one, returns to this activity under
        // OPPO_REQUEST_CODE.
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_DEFAULT)
            setPackage(pkg)
            data = uri
        }
        return runCatching {
            activity.startActivityForResult(intent, OPPO_REQUEST_CODE)
            Logger.i(TAG, "oppo comment launched via $pkg")
            true
        }.getOrElse { e ->
            Logger.e(TAG, "oppo comment failed ($pkg): ${e.message}")
            false
        }
    }

    private fun launchViewIntent(
        activity: FragmentActivity,
        uri: String,
        packageName: String,
        label: String,
    ): Boolean {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(uri)
            setPackage(packageName)
            // NEW_TASK opens the store in its own task. If nothing in packageName handles the URI,
            // startActivity throws and the method logs a warning and returns false.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return runCatching {
            activity.startActivity(intent)
            Logger.i(TAG, "$label launched via $packageName")
            true
        }.getOrElse { e ->
            Logger.w(TAG, "$label failed ($packageName): ${e.message}")
            false
        }
    }
}
