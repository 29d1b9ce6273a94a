package app.util2

import android.util.Log
import builders.ResizableList
import com.apm.lite.d_2
import com.apm.lite.f_2
import com.apm.lite.runtime.ConfigManager
import common.ErrorReporter
import common.LogcatDumper
import database.ResultCursor
import database.SqlResultCallback
import events.Event
import geometry.FloatMath
import logging.ExceptionLogger
import androidx.collection.FloatList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import schema.IndexInfo
import schema.RecordDisplayState
import v4.LogUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

/**
 * APM lite's config and crash-file helpers, the graphics-shapes progress mapping and Room's schema
 * readers, moved out of [AppUtils]: no app job reaches them, and they need members no artifact has
 * (obfuscated com.apm.lite.d_2/f_2, APM's ConfigManager and LogcatDumper, Room's and
 * graphics-shapes' internal types).
 */
abstract class ApmEventCallback {

		abstract fun onError(throwable: Throwable)

    abstract fun onEvent(event: Event)

    companion object {
							@JvmStatic
    fun getJsonString(json: JSONObject?, vararg names: String): String? {
        // names must hold at least one key, since the last one is read from the object
        // getNestedJson returns; an empty names throws ArrayIndexOutOfBoundsException, and
        // optString gives "" when the key is absent.
        val tmp = getNestedJson(json, *names) ?: return null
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

            // Each line is put into the array as a plain string, not parsed as JSON; after a skip,
            // the first line kept can start partway through a line.
            var line = br.readLine()
            while (line != null) {
                jsonArray.put(line)
                line = br.readLine()
            }
            return jsonArray
        } catch (e: IOException) {
            // An IOException is printed and null returned; the reader is closed in finally on
            // every path.
            e.printStackTrace()
        } finally {
            ErrorReporter.closeQuietly(br)
        }
        return null
    }

    @JvmStatic
    fun mergeJson(first: JSONObject?, second: JSONObject?): JSONObject {
        val merged = JSONObject()
        try {
            // first is copied before second, so on a shared key the value from second replaces the
            // one from first; null sources are skipped.
            val sources = arrayOf(first, second)

            val count: Int = 2

            for (index in 0 until count) {
                val source = sources[index]
                if (source != null) {
                    val keys = source.keys()

                    while (keys.hasNext()) {
                        val key = keys.next()
                        merged.put(key, source.get(key))
                    }
                }
            }
        } catch (e: JSONException) {
            // A JSONException stops the copy and the keys copied so far are returned.
            ExceptionLogger.log(e)
        }

        return merged
    }

							@JvmStatic
    fun getJsonInt(json: JSONObject?, defaultValue: Int, vararg names: String): Int {
        // As getJsonString, but a missing parent gives defaultValue, and optInt also falls back to
        // it when the key is absent or not a number.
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
        // Count and level come from the ConfigManager in f_2.e and go to LogcatDumper.dump, whose
        // file is then read line by line through readJsonLines.
        val config: ConfigManager = f_2.e
        val logcatDumpCount = config.getLogcatDumpCount()
        val logcatLevel = config.getLogcatLevel()
        return try {
            val dumpFile = LogcatDumper.dump(logcatDumpCount, logcatLevel, dumpDirPath)
            val dumpPath = dumpFile.absolutePath
            readJsonLines(dumpPath)
        } catch (e: Throwable) {
            // Any Throwable from dumping or reading calls d_2.d() and yields null.
            d_2.d()
            null
        }
    }

    // Walks all keys but the last one and returns the object that holds the last key
    @JvmStatic
    fun getNestedJson(json: JSONObject?, vararg keys: String): JSONObject? {
        // A null json logs with a stack trace only when f_2.e is in debug mode, then returns null.
        if (json == null) {
            if (f_2.e.isDebugMode) {
                Log.e("npth", "JSONUtil err get JsonFromParent: null json", RuntimeException())
            }
            return null
        }
        var jsonObject = json
        // Only the first keys.size - 1 keys are walked: keys a, b, c return the object at
        // json.a.b, and a single key returns json itself.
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
    fun <T> newList(): ResizableList<T> = ResizableList(10)

    // Maps a progress value through the piecewise-linear mapping given by the two lists, wrapping at 1
    @JvmStatic
    fun linearMap(xValues: FloatList, yValues: FloatList, x: Float): Float {
        // The first index whose segment to the next point, wrapping from the last point back to
        // the first, contains x is taken; first throws NoSuchElementException when none does, as
        // with empty lists.
        require(x in 0f..1f) { "Invalid progress: $x" }
        val segmentStartIndex = (0 until xValues.size).first {
            val start = xValues[it]
            val end = xValues[(it + 1) % xValues.size]
            if (end >= start) x in start..end else x >= start || x <= end
        }
        val segmentEndIndex = (segmentStartIndex + 1) % xValues.size
        val segmentSizeX = FloatMath.positiveModulo(xValues[segmentEndIndex] - xValues[segmentStartIndex], 1f)
        val segmentSizeY = FloatMath.positiveModulo(yValues[segmentEndIndex] - yValues[segmentStartIndex], 1f)
        // A segment under 0.001 wide maps to its middle. E.g. x values 0, 0.5 and y values 0, 0.25
        // with x = 0.25: segment 0, sizeX 0.5, sizeY 0.25, position 0.5, result 0.125.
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
        @Suppress("UNCHECKED_CAST")
        return if (length > 0) this else ResizableList.EMPTY as ResizableList<T>
    }

    @JvmStatic
    fun readIndexInfo(db: SqlResultCallback, name: String, unique: Boolean): IndexInfo? = db.query("""PRAGMA index_xinfo(`$name`)""").use { c ->
        val seqnoIndex = ErrorReporter.getColumnIndex(c, "seqno")
        val cidIndex = ErrorReporter.getColumnIndex(c, "cid")
        val colNameIndex = ErrorReporter.getColumnIndex(c, "name")
        val useDescIndex = ErrorReporter.getColumnIndex(c, "desc")
        // A missing seqno, cid, name or desc column gives null instead of an IndexInfo.
        if (seqnoIndex == -1 || cidIndex == -1 || colNameIndex == -1 || useDescIndex == -1) null else {
            val columnMap = LinkedHashMap<Int, String>()
            val orders = LinkedHashMap<Int, String>()
            while (c.moveToNext()) {
                val cid = c.getLong(cidIndex).toInt()
                // Negative cid marks columns that are not part of the index key
                if (cid < 0) continue
                val seqno = c.getLong(seqnoIndex).toInt()
                val columnName = c.getString(colNameIndex)
                val sortOrder = if (c.getLong(useDescIndex) > 0) "DESC" else "ASC"
                // Keying by seqno and sorting afterwards puts columns in index order whatever the
                // row order: rows (1, b) then (0, a) give [a, b]; a desc value above 0 gives DESC.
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

        // Rows are gathered in a ResizableList, sealed by finish and copied out with toList; the
        // constructor takes id, from, sequence, to in that order.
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
    }
}
