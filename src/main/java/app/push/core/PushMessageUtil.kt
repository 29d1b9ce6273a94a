/*
 * Collects unrelated static helpers in one companion object: it resolves the app's distribution
 * channel from the installed APK, appends log lines to a size-capped file, writes Logcat output
 * behind on/off flags, and provides clamping, geometry, CJK-aware text joining, record-date labels
 * and integer range helpers. Channel lookup tries the APK signing block first, falls back to the
 * zip comment, and caches the result in channelName. File logging reads logFileName, logHeader and
 * logDir, which must be set first or appendToLogFile writes nothing; logException funnels stack
 * traces into that same writer.
 */
package app.push.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.util.Log
import apkchannel.ApkChannelUtil
import apkverify.SigningBlockMissingException
import com.lorrizo.voca.cn.R
import android.text.TextUtils
import app.timeline.TimelineBucket
import app.timeline.TimelineBucket.FullDate
import app.timeline.TimelineBucket.MonthDayDate
import app.timeline.TimelineBucket.Today
import app.timeline.TimelineBucket.WeekdayDate
import app.timeline.TimelineBucket.Yesterday
import com.google.android.material.shape.ShapePath
import push.UmengPushInitializer
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.util.Arrays

/**
 * Subclasses must supply applyToPath; every other member lives in the companion and is called
 * statically without an instance.
 */
abstract class PushMessageUtil {

    abstract fun applyToPath(path: ShapePath, x: Float, y: Float)

    companion object {
        // @Volatile makes an assignment from one thread visible to readers on others, but does not
        // make a read-then-write sequence atomic.
        @Volatile
        @JvmField
        var appId: String? = null
        @Volatile
        @JvmField
        var appKey: String? = null

        /** 主线程上用读到的渠道号预初始化友盟（ChannelPersistor 经 PronunciationWorker 6 调用） */
        @JvmStatic
        fun handle(context: Context, channel: String) {
            UmengPushInitializer.preInit(context, channel)
        }

        // Cache for readChannelName: while null, each call re-reads the APK; once a non-null value
        // is stored, even an empty string, it is returned without touching the file again.
        @JvmField
        var channelName: String? = null

        @JvmStatic
        fun readChannelName(context: Context?): String? {
            if (channelName != null) {
                return channelName
            }
            var path: String? = null
            try {
                // A null context makes !! throw, which the Throwable handler catches, leaving path
                // null.
                val applicationInfo = context!!.applicationInfo
                if (null != applicationInfo) {
                    path = applicationInfo.sourceDir
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val destApk = File(path)
            println("try to read channel info from apk : " + destApk.absolutePath)
            var channel: String? = ""
            // The signing block is only parsed when sourceDir names an existing regular file;
            // otherwise channel stays "" and the zip-comment fallback runs.
            if (destApk.exists() && destApk.isFile) {
                var idValueMap: Map<*, *>? = null
                try {
                    // An IOException or a missing signing block leaves idValueMap null, so buffer
                    // and bytesId stay null and channel becomes "".
                    idValueMap = ApkChannelUtil.getIdValueMap(ApkChannelUtil.getSigningBlock(destApk))
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: SigningBlockMissingException) {
                    println("APK : " + destApk.absolutePath + " not have apk signature block")
                }
                println("getByteBufferValueById , destApk " + destApk.absolutePath + " IdValueMap = " + idValueMap)
                // ID of the channel entry in the APK signing block
                val buffer = if (idValueMap != null) idValueMap[-2012129793] as ByteBuffer? else null
                println("getByteValueById , id = -2012129793 , value = " + buffer)
                var bytesId: ByteArray? = null
                if (buffer != null) {
                    // Copies only the bytes between position and limit, shifted by arrayOffset,
                    // since the buffer may be a view into a larger backing array; for example,
                    // offset 100, position 0 and limit 5 copy array indices 100 to 104.
                    bytesId = Arrays.copyOfRange(
                        buffer.array(),
                        buffer.position() + buffer.arrayOffset(),
                        buffer.limit() + buffer.arrayOffset()
                    )
                }
                try {
                    if (bytesId == null || bytesId.isEmpty()) {
                        channel = ""
                    } else {
                        // Trimming means a value made only of whitespace becomes empty, which also
                        // sends control to the zip-comment fallback.
                        channel = String(bytesId, charset("UTF-8")).trim()
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    channel = ""
                }
            }
            Log.i("ChannelReaderUtil", "getChannelByV2 , channel = $channel")
            // Reached when the signing block gave no usable value, including the case where the
            // APK file was not found.
            if (channel.isNullOrEmpty()) {
                var applicationInfo: ApplicationInfo? = null
                try {
                    applicationInfo = context!!.applicationInfo
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                var sourceDir: String? = null
                if (null != applicationInfo) {
                    sourceDir = applicationInfo!!.sourceDir
                }
                val destApk = File(sourceDir)
                // Reset before the call so that an exception from readChannelFromComment leaves an
                // empty channel rather than the earlier value.
                channel = ""
                try {
                    channel = ApkChannelUtil.readChannelFromComment(destApk)
                } catch (e: Exception) {
                    println("APK : " + destApk.absolutePath + " not have channel info from Zip Comment")
                }
                Log.i("ChannelReaderUtil", "getChannelByV1 , channel = $channel")
            }
            // Stores whatever the two lookups produced, so later calls return it through the early
            // exit at the top.
            channelName = channel
            return channelName
        }


        @JvmStatic
        @Synchronized
        fun logException(throwable: Throwable?) {
            // A null throwable still writes a line, holding just the header and an empty entry;
            // otherwise the full stack trace, newlines included, becomes one list item.
            var strings: ArrayList<String?> = ArrayList()
            var content: String = if (null != throwable) {
                val writer = StringWriter()
                throwable.printStackTrace(PrintWriter(writer))
                writer.toString()
            } else {
                ""
            }
            strings.add(content)
            PushMessageUtil.appendToLogFile(strings)
        }

        // Master switch: when false, none of the four Logcat helpers below prints anything,
        // whatever the other two flags say.
        @JvmField
        var logEnabled = true
        @JvmField
        var logErrorEnabled = true
        @JvmField
        var debugEnabled = true
        // logFileName and logHeader both default to empty, and appendToLogFile returns at once
        // until both are set.
        @JvmField
        var logFileName = ""
        @JvmField
        var logHeader = ""
        @JvmField
        var logDir = ""

        @JvmStatic
        @Synchronized
        fun appendToLogFile(tmpList: ArrayList<String?>) {
            // An empty file name or header makes this a no-op: nothing is created and no exception
            // is thrown.
            if (TextUtils.isEmpty(logFileName) || TextUtils.isEmpty(logHeader)) {
                return
            }

            val stringBuffer = StringBuffer()
            // A line has the header, then ", " plus each item, then a newline; for example, header
            // "H" with items "a" and null gives "H, a, null".
            stringBuffer.append(logHeader)
            for (str in tmpList) {
                stringBuffer.append(", $str")
            }
            stringBuffer.append("\n")

            try {
                val logDirFile = File(logDir)
                if (!logDirFile.exists()) {
                    logDirFile.mkdirs()
                }
                val notification = File(logDir, logFileName)
                if (!notification.exists()) {
                    notification.createNewFile()
                }
                // Append while the file stays within 51200 bytes, otherwise start it over
                val fileWriter = if (notification.length() + stringBuffer.length <= 51200) {
                    // Example: a 51000-byte file plus a 300-character line gives 51300, over the
                    // cap, so the next branch truncates the file and it then holds only the new
                    // line.
                    FileWriter(notification, true)
                } else {
                    FileWriter(notification)
                }
                // use closes the writer even if write throws, and the empty catch below swallows
                // every failure, so a logging problem never reaches the caller.
                fileWriter.use {
                    it.write(stringBuffer.toString())
                    it.flush()
                }
            } catch (e: Exception) {

            }
        }

        @JvmStatic
        fun logError(message: String) {
            // Error output needs both logErrorEnabled and logEnabled, and every message gets the
            // "MCS-->" prefix.
            if (logErrorEnabled && logEnabled) {
                Log.e("mcssdk---", "MCS-->$message")
            }
        }

        @JvmStatic
        fun logDebug(message: String) {
            if (debugEnabled && logEnabled) {
                Log.d("mcssdk---", "MCS-->$message")
            }
        }

        @JvmStatic
        fun logErrorWithTag(tag: String, message: String) {
            if (logErrorEnabled && logEnabled) {
                Log.e(tag, "MCS-->$message")
            }
        }

        // Despite its plain name, this logs at debug level and is gated by debugEnabled, not by
        // logErrorEnabled.
        @JvmStatic
        fun log(tag: String, message: String) {
            if (debugEnabled && logEnabled) {
                Log.d(tag, "MCS-->$message")
            }
        }

        @JvmStatic
        fun extractValue(input: String): String? {
            // Trailing empty pieces are dropped, so "key=" yields null, and "a=b=c" yields only
            // "b"; any double quotes in the value are stripped, so key="v" gives v.
            val parts = input.split("=").dropLastWhile { it.isEmpty() }
            if (parts.size > 1) {
                val value = parts[1]
                return if (value.contains("\"")) value.replace("\"", "") else value
            }
            return null
        }

        @JvmStatic
        fun clamp(value: Float, min: Float, max: Float): Float {
            // There is no range check: with min above max the first test wins, so clamp(5, 10, 0)
            // returns 10.
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun clamp(value: Int, min: Int, max: Int): Int {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun clampFloatChecked(value: Float, min: Float, max: Float): Float {
            // Equal bounds are allowed and return that bound; a NaN value fails both comparisons
            // and comes back unchanged.
            if (min > max) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
            }
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun clampIntChecked(value: Int, min: Int, max: Int): Int {
            if (min > max) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
            }
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun coerceInRange(value: Long, min: Long, max: Long): Long {
            if (min > max) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
            }
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            // hypot avoids overflow in the squared terms; the result is computed in double and
            // then narrowed to Float.
            return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
        }

        @JvmStatic
        fun distanceToFurthestCorner(pointX: Float, pointY: Float, right: Float, bottom: Float): Float {
            val topLeft = distance(pointX, pointY, 0.0f, 0.0f)
            val topRight = distance(pointX, pointY, right, 0.0f)
            val bottomRight = distance(pointX, pointY, right, bottom)
            val bottomLeft = distance(pointX, pointY, 0.0f, bottom)
            // Corners are measured for the rectangle from (0, 0) to (right, bottom); the strict
            // comparisons break ties toward later corners, which returns the same distance anyway.
            // Example: point (1, 1) in a 10 by 10 box gives bottomRight, about 12.73.
            if (topLeft > topRight && topLeft > bottomRight && topLeft > bottomLeft) {
                return topLeft
            }
            if (topRight > bottomRight && topRight > bottomLeft) {
                return topRight
            }
            if (bottomRight > bottomLeft) {
                return bottomRight
            }
            return bottomLeft
        }

        // CJK symbols, kana, CJK ideographs and full-width forms
        @JvmStatic
        fun isCjkChar(c: Char): Boolean {
            return '\u3000' <= c && c < '\u3040' || '\u3040' <= c && c < '\u30a0' || '\u30a0' <= c && c < '\u3100'
                    || '\u3400' <= c && c < '\u4dc0' || '\u4e00' <= c && c < '\ua000' || '\uf900' <= c && c < '\ufb00'
                    || '\uff00' <= c && c < '\uff61' || '\uffe0' <= c && c < '\uffe7'
        }

        @JvmStatic
        fun joinText(prev: String, next: String): String {
            // If either side is empty the other comes back unchanged; otherwise a single space is
            // inserted only when needsSpaceBetween allows it. Note that it takes next first and
            // prev second.
            if (prev.length == 0) {
                return next
            }
            if (next.length == 0) {
                return prev
            }
            if (needsSpaceBetween(next, prev)) {
                return prev + " " + next
            }
            return prev + next
        }

        @JvmStatic
        fun lerp(start: Float, stop: Float, fraction: Float): Float {
            // fraction 0 gives start and 1 gives stop; the value is not clamped, so start 10, stop
            // 20 and fraction 0.25 give 12.5, while 1.5 extrapolates to 25.
            return fraction * stop + (1.0f - fraction) * start
        }

        @JvmStatic
        fun needsSpaceBetween(next: String, prev: CharSequence): Boolean {
            if (prev.length != 0 && next.length != 0) {
                val prevLast = prev[prev.length - 1]
                val nextFirst = next[0]
                // A space is needed only when neither boundary character is whitespace or CJK and
                // next does not start with closing punctuation; "hello"+"world" gets one,
                // "你好"+"世界" and "hi"+"," do not.
                if (!prevLast.isWhitespace() && !nextFirst.isWhitespace() && !",.!?;:%)]}".contains(nextFirst)
                    && !isCjkChar(prevLast) && !isCjkChar(nextFirst)
                ) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun formatRecordDate(date: TimelineBucket, resources: Resources): String {
            // The when has no else branch, so every subtype of TimelineBucket must be listed
            // here.
            return when (date) {
                // Today and Yesterday are matched by equality; the other cases are type checks
                // that smart-cast date to read its fields.
                Today -> resources.getString(R.string.record_date_today)
                Yesterday -> resources.getString(R.string.record_date_yesterday)
                is WeekdayDate -> resources.getString(
                    R.string.record_date_with_weekday,
                    date.month,
                    date.day,
                    resources.getStringArray(R.array.record_weekday_names)[date.weekday - 1]
                )
                is MonthDayDate -> resources.getString(R.string.record_date_month_day, date.month, date.day)
                is FullDate -> resources.getString(R.string.record_date_full, date.year, date.month, date.day)
            }
        }

        @JvmStatic
        fun withStep(range: IntProgression, step: Int): IntProgression {
            // The progression keeps its direction: a descending range has a negative step, so step
            // is negated, and 10 downTo 1 with step 3 becomes 10, 7, 4, 1. range.last is the last
            // element actually reached, not necessarily the original bound.
            if (step <= 0) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            return IntProgression.fromClosedRange(range.first, range.last, if (range.step <= 0) -step else step)
        }

        @JvmStatic
        fun rangeUntil(start: Int, endExclusive: Int): IntRange {
            // Subtracting 1 from Int.MIN_VALUE would wrap to Int.MAX_VALUE, so that case returns
            // EMPTY; otherwise rangeUntil(0, 3) gives 0..2, and start >= endExclusive gives an
            // empty range.
            if (endExclusive <= Int.MIN_VALUE) {
                return IntRange.EMPTY
            }
            return IntRange(start, endExclusive - 1)
        }
    }
}
