package app.util2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.collection.FloatList
import androidx.fragment.app.FragmentActivity
import app.store.StoreRatingLauncher
import builders.ResizableList
import com.android.appfw.CenterToast
import com.apm.lite.d_2
import com.apm.lite.f_2
import com.apm.lite.runtime.ConfigManager
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import common.ErrorReporter
import common.LogcatDumper
import database.ResultCursor
import database.SqlResultCallback
import events.Event
import geometry.FloatMath
import logging.ExceptionLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import schema.IndexInfo
import schema.RecordDisplayState
import v4.LogUtil
import web.WebLauncher
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Collections

abstract class AppUtils {

		abstract fun onError(throwable: Throwable)

    abstract fun onEvent(event: Event)

    companion object {

        @JvmField
        var prefs: SharedPreferences? = null

        @JvmField
        var sharedMap: HashMap<Any?, Any?>? = null

							@JvmStatic
    fun getJsonString(json: JSONObject?, vararg names: String): String? {
        val tmp = getNestedJson(json, *names) ?: return null
        // Callers must pass at least one name. A missing last key yields an empty string, while a
        // missing parent object yields null.
        val res = tmp.optString(names[names.size - 1])
        LogUtil.i("ApmConfig", "normal get configArray: " + names[names.size - 1] + " : " + res)
        return res
    }

    @JvmStatic
    fun readJsonLines(filePath: String?): JSONArray? {
        if (TextUtils.isEmpty(filePath)) {
            return null
        }
        var br: BufferedReader? = null
        try {
            val jsonArray = JSONArray()
            br = BufferedReader(FileReader(filePath!!))
            val file = File(filePath)
            // Only the last 500 000 bytes of the file are read
            if (file.length() > 512000L) {
                br.skip(file.length() - 512000L)
            }

            // When the start was skipped, reading may begin mid-line, so the first entry can be a
            // fragment. Lines are stored as strings and not parsed.
            var line = br.readLine()
            while (line != null) {
                jsonArray.put(line)
                line = br.readLine()
            }
            return jsonArray
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            ErrorReporter.closeQuietly(br)
        }
        return null
    }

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
        // For i from 256 to 383 this reads index length - (384 - i), which is length - 128 up to
        // length - 1; a 1000-entry array keeps 0..255 and 872..999.
        for (i in 256 until 384) {
            newArray.put(jsonArray.opt(jsonArray.length() - (384 - i)))
        }
        return newArray
    }

    @JvmStatic
    fun mergeJson(first: JSONObject?, second: JSONObject?): JSONObject {
        val merged = JSONObject()
        try {
            val sources = arrayOf(first, second)

            val count: Int = 2

            for (index in 0 until count) {
                val source = sources[index]
                if (source != null) {
                    val keys = source.keys()

                    while (keys.hasNext()) {
                        val key = keys.next()
                        // Keys from second overwrite equal keys from first. On a JSONException the
                        // entries merged so far are returned.
                        merged.put(key, source.get(key))
                    }
                }
            }
        } catch (e: JSONException) {
            ExceptionLogger.log(e)
        }

        return merged
    }

    // A null value removes the key rather than storing a JSON null.
    @JvmStatic
    @Throws(JSONException::class)
    fun putNullableBoolean(json: JSONObject, key: String, value: Boolean?) {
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
        if (json == null) {
            return true
        }
        if (json.length() == 0) {
            return true
        }
        // A "logcat" value that is missing or is not an array also counts as empty.
        return isJsonArrayEmpty(json.optJSONArray("logcat"))
    }

    // Big-endian encoding
    @JvmStatic
    fun intToBytes(num: Int): ByteArray {
        // The Int is split most significant byte first; 258 gives [0, 0, 1, 2]. Negative values
        // still come out right because toByte keeps only the low 8 bits of each shifted value.
        val bytes = ByteArray(4)
        bytes[3] = (num % 256).toByte()
        bytes[2] = ((num shr 8) % 256).toByte()
        bytes[1] = ((num shr 16) % 256).toByte()
        bytes[0] = ((num shr 24) % 256).toByte()
        return bytes
    }

							@JvmStatic
    @Synchronized
    fun getAegisPrefs(context: Context): SharedPreferences {
        var tmp = prefs
        if (tmp == null) {
            // Device-protected storage stays readable before the user unlocks the device. The
            // method is synchronized so only one instance is created and cached.
            tmp = context.createDeviceProtectedStorageContext()
                .getSharedPreferences("aegis", Context.MODE_PRIVATE)
            prefs = tmp
        }
        return tmp
    }

							@JvmStatic
    fun getJsonInt(json: JSONObject?, defaultValue: Int, vararg names: String): Int {
        val jsonObject = getNestedJson(json, *names) ?: return defaultValue
        val res = jsonObject.optInt(names[names.size - 1], defaultValue)
        LogUtil.i("JSONUtil", "normal get jsonInt: " + names[names.size - 1] + " : " + res)
        return res
    }

							@JvmStatic
    fun getSelfLibPath(): String =
        f_2.a.filesDir.toString() + "/apmlite/selflib/libapmliteb.so"

    @JvmStatic
    fun readLogcatDump(dumpDirPath: String): JSONArray? {
        val config: ConfigManager = f_2.e
        val logcatDumpCount = config.getLogcatDumpCount()
        val logcatLevel = config.getLogcatLevel()
        return try {
            val dumpFile = LogcatDumper.dump(logcatDumpCount, logcatLevel, dumpDirPath)
            val dumpPath = dumpFile.absolutePath
            readJsonLines(dumpPath)
        } catch (e: Throwable) {
            // Any Throwable from dumping or reading yields null.
            d_2.d()
            null
        }
    }

    // Walks all keys but the last one and returns the object that holds the last key
    @JvmStatic
    fun getNestedJson(json: JSONObject?, vararg keys: String): JSONObject? {
        if (json == null) {
            if (f_2.e.isDebugMode) {
                Log.e("npth", "JSONUtil err get JsonFromParent: null json", RuntimeException())
            }
            return null
        }
        var jsonObject = json
        // With a single key the loop does not run, and the given object itself is returned.
        for (i in 0 until keys.size - 1) {
            jsonObject = jsonObject?.optJSONObject(keys[i])
            if (jsonObject == null) {
                LogUtil.i("JSONUtil", "err get json: not found node:" + keys[i])
                return null
            }
        }
        return jsonObject
    }

    @JvmStatic
    fun checkRadix(radix: Int) {
        // 2..36 matches the digits plus letters available to Character.digit.
        if (radix !in 2..36) {
            throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
        }
    }

    @JvmStatic
    fun <T> newList(): ResizableList<T> = ResizableList(10)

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
        // Both cases are compared because some characters match only after lowercasing their
        // uppercase forms.
        return upper1 == upper2 || Character.toLowerCase(upper1) == Character.toLowerCase(upper2)
    }

    @JvmStatic
    fun Char.isWhitespaceOrSpace(): Boolean {
        return Character.isWhitespace(this) || Character.isSpaceChar(this)
    }

    @JvmStatic
    fun navigateToAppRating(activity: FragmentActivity) {
        if (StoreRatingLauncher.secondaryInstance.isZhuoyiEnv(activity.applicationContext)) {
            // Order of attempts: the store's details page, then the store's home screen, then any
            // market handler, then a toast with a browser page. Each step returns as soon as one
            // launch succeeds.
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
            WebLauncher.openBrowser(activity, "https://sj.qq.com/appdetail/com.lorrizo.voca.cn")
            return
        }

        // Outside that environment the in-app rating request comes first, with the market and then
        // the browser as fallbacks.
        val requested = StoreRatingLauncher.defaultInstance.requestRating(activity)
        if (requested) {
            return
        }

        if (openMarketPage(activity, null)) {
            return
        }
        WebLauncher.openBrowser(activity, "https://sj.qq.com/appdetail/com.lorrizo.voca.cn")
    }

    // Progress values must lie in [0, 1] and may wrap around at most once
    @JvmStatic
    fun checkMapping(p: FloatList) {
        require((0 until p.size).all { p[it] in 0f..1f }) {
            "FloatMapping - Progress outside of range: ${p.joinToString()}"
        }
        // At most one descent is allowed, so 0.8, 0.9, 0.1, 0.3 passes but 0.5, 0.1, 0.6, 0.2
        // fails.
        require(
            (1..<p.size).count {
                p[it] < p[it - 1]
            } <= 1
        ) { "FloatMapping - Progress wraps more than once: ${p.joinToString()}" }
    }

    // Maps a progress value through the piecewise-linear mapping given by the two lists, wrapping at 1
    @JvmStatic
    fun linearMap(xValues: FloatList, yValues: FloatList, x: Float): Float {
        require(x in 0f..1f) { "Invalid progress: $x" }
        // first throws if no segment contains x, including when xValues is empty. The last segment
        // runs from the last entry back to the first across 1.
        val segmentStartIndex = (0 until xValues.size).first {
            val start = xValues[it]
            val end = xValues[(it + 1) % xValues.size]
            if (end >= start) x in start..end else x >= start || x <= end
        }
        val segmentEndIndex = (segmentStartIndex + 1) % xValues.size
        val segmentSizeX = FloatMath.positiveModulo(xValues[segmentEndIndex] - xValues[segmentStartIndex], 1f)
        val segmentSizeY = FloatMath.positiveModulo(yValues[segmentEndIndex] - yValues[segmentStartIndex], 1f)
        // A segment narrower than 0.001 maps to its midpoint to avoid dividing by a near-zero
        // width. For xValues [0.2, 0.6], yValues [0.0, 0.5] and x = 0.4, the position is 0.2 / 0.4
        // = 0.5, giving 0.5 * 0.5 + 0.0 = 0.25.
        val positionInSegment = if (segmentSizeX < 0.001f) {
            0.5f
        } else {
            FloatMath.positiveModulo(x - xValues[segmentStartIndex], 1f) / segmentSizeX
        }
        return FloatMath.positiveModulo(segmentSizeY * positionInSegment + yValues[segmentStartIndex], 1f)
    }

    // Seals the list; an empty result is replaced by the shared empty instance
    @JvmStatic
    fun <T> ResizableList<T>.finish(): ResizableList<T> {
        checkIsMutable()
        isReadOnly = true
        // An empty list is replaced by the shared EMPTY instance, so callers must not rely on
        // getting back the receiver.
        @Suppress("UNCHECKED_CAST")
        return if (length > 0) this else ResizableList.EMPTY as ResizableList<T>
    }

    @JvmStatic
    fun readIndexInfo(db: SqlResultCallback, name: String, unique: Boolean): IndexInfo? = db.query("""PRAGMA index_xinfo(`$name`)""").use { c ->
        val seqnoIndex = ErrorReporter.getColumnIndex(c, "seqno")
        val cidIndex = ErrorReporter.getColumnIndex(c, "cid")
        val colNameIndex = ErrorReporter.getColumnIndex(c, "name")
        val useDescIndex = ErrorReporter.getColumnIndex(c, "desc")
        if (seqnoIndex == -1 || cidIndex == -1 || colNameIndex == -1 || useDescIndex == -1) null else {
            // Both maps are keyed by seqno and sorted afterwards, so column order follows the
            // position in the index key, not the row order.
            val columnMap = LinkedHashMap<Int, String>()
            val orders = LinkedHashMap<Int, String>()
            while (c.moveToNext()) {
                val cid = c.getLong(cidIndex).toInt()
                // Negative cid marks columns that are not part of the index key
                if (cid < 0) continue
                val seqno = c.getLong(seqnoIndex).toInt()
                val columnName = c.getString(colNameIndex)
                val sortOrder = if (c.getLong(useDescIndex) > 0) "DESC" else "ASC"
                columnMap[seqno] = columnName
                orders[seqno] = sortOrder
            }
            IndexInfo(
                unique,
                columnMap.entries.sortedWith(compareBy { it.key }).map { it.value }.toList(),
                orders.entries.sortedWith(compareBy { it.key }).map { it.value }.toList(),
                name
            )
        }
    }

    @JvmStatic
    fun readForeignKeyList(cursor: ResultCursor): List<RecordDisplayState> {
        val idIndex = ErrorReporter.getColumnIndex(cursor, "id")
        val seqIndex = ErrorReporter.getColumnIndex(cursor, "seq")
        val fromIndex = ErrorReporter.getColumnIndex(cursor, "from")
        val toIndex = ErrorReporter.getColumnIndex(cursor, "to")

        return newList<RecordDisplayState>().apply {
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idIndex).toInt()
                val sequence = cursor.getLong(seqIndex).toInt()
                val from = cursor.getString(fromIndex)
                val to = cursor.getString(toIndex)
                add(RecordDisplayState(id, from, sequence, to))
            }
        }.finish().toList()
    }

    @JvmStatic
    fun openMarketPage(activity: FragmentActivity, packageName: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The details URI always names this app's own package. packageName only restricts
            // which app may handle it, and null lets the system choose.
            data = Uri.parse("market://details?id=${activity.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (packageName != null) {
                setPackage(packageName)
            }
        }
        val target = packageName ?: "<default>"
        // A failed launch, such as when no activity handles the intent, is logged and reported as
        // false instead of thrown.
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
