/*
 * Static helpers held in a companion object: JSON array trimming and emptiness checks, byte and
 * character utilities, validators that throw on bad arguments, a lazily cached preferences
 * instance, and app-rating navigation. navigateToAppRating tries store intents through
 * openMarketPage in a fixed order and stops at the first that launches, with a browser page as the
 * last resort.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import androidx.collection.FloatList
import androidx.fragment.app.FragmentActivity
import app.store.StoreRatingLauncher
import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections

abstract class AppUtils {


    companion object {

        @JvmField
        var prefs: SharedPreferences? = null

        @JvmField
        var sharedMap: HashMap<Any?, Any?>? = null

    // Keeps the first 256 and the last 128 entries of arrays longer than 384
    @JvmStatic
    fun trimJsonArray(jsonArray: JSONArray): JSONArray {
        if (jsonArray.length() <= 384) {
            return jsonArray
        }
        val newArray = JSONArray()
        for (i in 0 until 256) {
            newArray.put(jsonArray.opt(i))
        }
        for (i in 256 until 384) {
            // The tail copy takes the last 128 source entries in order: for a length of 1000, i =
            // 256 reads index 872 and i = 383 reads index 999.
            newArray.put(jsonArray.opt(jsonArray.length() - (384 - i)))
        }
        return newArray
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun putNullableBoolean(json: JSONObject, key: String, value: Boolean?) {
        // A null value removes the key, so the object ends up without it rather than holding a
        // JSON null.
        if (value == null) {
            json.remove(key)
        } else {
            json.put(key, value)
        }
    }


							  @JvmStatic
    fun isJsonArrayEmpty(array: JSONArray?): Boolean =
        array == null || array.length() == 0


    @JvmStatic
    fun isLogcatEmpty(json: JSONObject?): Boolean {
        // Returns true for a null object, an empty object, or a "logcat" entry that is missing,
        // not an array, or an empty array.
        if (json == null) {
            return true
        }
        if (json.length() == 0) {
            return true
        }
        return isJsonArrayEmpty(json.optJSONArray("logcat"))
    }

    // Big-endian encoding
    @JvmStatic
    fun intToBytes(num: Int): ByteArray {
        val bytes = ByteArray(4)
        // For 258 this gives [0, 0, 1, 2]: the low byte 2 goes last and 258 shr 8 = 1 sits before
        // it.
        bytes[3] = (num % 256).toByte()
        bytes[2] = ((num shr 8) % 256).toByte()
        bytes[1] = ((num shr 16) % 256).toByte()
        bytes[0] = ((num shr 24) % 256).toByte()
        return bytes
    }

							@JvmStatic
    @Synchronized
    fun getAegisPrefs(context: Context): SharedPreferences {
        // The first call creates the instance and later calls return the cached one; @Synchronized
        // keeps concurrent first calls from creating two. A device-protected storage context keeps
        // these preferences readable before the user unlocks the device.
        var tmp = prefs
        if (tmp == null) {
            tmp = context.createDeviceProtectedStorageContext()
                .getSharedPreferences("aegis", Context.MODE_PRIVATE)
            prefs = tmp
        }
        return tmp
    }

    @JvmStatic
    fun checkRadix(radix: Int) {
        if (radix !in 2..36) {
            throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
        }
    }

    @JvmStatic
    fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

    @JvmStatic
    fun charsEqualIgnoreCase(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
        if (char1 == char2) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        val upper1 = Character.toUpperCase(char1)
        val upper2 = Character.toUpperCase(char2)
        // The extra lowercase comparison accepts characters whose uppercase forms differ but which
        // share a lowercase form.
        return upper1 == upper2 || Character.toLowerCase(upper1) == Character.toLowerCase(upper2)
    }

    @JvmStatic
    fun Char.isWhitespaceOrSpace(): Boolean {
        return Character.isWhitespace(this) || Character.isSpaceChar(this)
    }

    @JvmStatic
    fun navigateToAppRating(activity: FragmentActivity) {
        // In this environment the order is: market page handled by that store package, then that
        // store's launch intent, then any market handler, then a toast plus a browser page.
        if (StoreRatingLauncher.isZhuoyiEnv(activity.applicationContext)) {
            if (openMarketPage(activity, "com.zhuoyi.appstore.lite")) return
            val launcherIntent =
                activity.packageManager.getLaunchIntentForPackage("com.zhuoyi.appstore.lite")
            if (launcherIntent == null) {
                Logger.w("AppRatingNavigator", "no launch intent for com.zhuoyi.appstore.lite")
            } else {
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                runCatching {
                    activity.startActivity(launcherIntent)
                    Logger.i("AppRatingNavigator", "store home launched: com.zhuoyi.appstore.lite")
                }.onFailure {
                    Logger.w("AppRatingNavigator", "store home failed (com.zhuoyi.appstore.lite): ${it.message}")
                }.isSuccess.also {
                    if (it) return
                }
            }
            if (openMarketPage(activity, null)) return
            CenterToast.show(activity, R.string.rating_zhuoyi_fallback)
            app.util.AppUtils.openBrowser(activity, "https://sj.qq.com/appdetail/com.lorrizo.voca.cn")
            return
        }

        // Outside that environment the in-app rating request comes first, then any market handler,
        // then the browser.
        val requested = StoreRatingLauncher.requestRating(activity)
        if (requested) {
            return
        }

        if (openMarketPage(activity, null)) {
            return
        }
        app.util.AppUtils.openBrowser(activity, "https://sj.qq.com/appdetail/com.lorrizo.voca.cn")
    }

    // Progress values must lie in [0, 1] and may wrap around at most once
    @JvmStatic
    fun checkMapping(p: FloatList) {
        require((0 until p.size).all { p[it] in 0f..1f }) {
            "FloatMapping - Progress outside of range: ${p.joinToString()}"
        }
        // Counts descents between neighbours: [0.8, 0.9, 0.1, 0.3] has one and passes, while [0.5,
        // 0.1, 0.6, 0.2] has two and fails.
        require(
            (1..<p.size).count {
                p[it] < p[it - 1]
            } <= 1
        ) { "FloatMapping - Progress wraps more than once: ${p.joinToString()}" }
    }

    @JvmStatic
    fun openMarketPage(activity: FragmentActivity, packageName: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The URI always names this app's own package. The packageName argument only restricts
            // which app may handle the intent.
            data = Uri.parse("market://details?id=${activity.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (packageName != null) {
                setPackage(packageName)
            }
        }
        val target = packageName ?: "<default>"
        // Any exception from startActivity, such as no matching handler, is logged and turned into
        // false so the caller can try the next option.
        return runCatching {
            activity.startActivity(intent)
            Logger.i("AppRatingNavigator", "market details launched: $target")
        }.fold(
            onSuccess = { true },
            onFailure = {
                Logger.w("AppRatingNavigator", "market details failed ($target): ${it.message}")
                false
            }
        )
    }
    }
}
