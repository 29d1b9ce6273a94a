/*
 * Holds stateless static helpers that each stand alone, so no call order is needed. Decoding turns
 * an encoded string into a density-scaled drawable, resource lookup hashes its input into a
 * resource name, and clearSystemConfig removes a system property together with a file named by the
 * same key on external storage. The shape builders compute vertex positions for regular, rounded
 * rectangle and star polygons and hand them to PolygonFactory, while setOutlineShape picks an
 * outline path call by API level. The remaining helpers read values through ValueCache, close
 * streams quietly and send message statistics to the MCS service in one intent.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Environment
import cache.ContextLoader
import cache.ValueCache
import codec.StringDecoder
import com.heytap.msp.push.mode.MessageStat
import compat.OutlineHelper
import compat.OutlineHelperApi30
import config.AppConfig
import geometry.PointPacking
import identity.IdCallback
import logging.LogHelper
import mcs.McsServiceInfo
import app.push.core.PushMessageUtil
import shape.Polygon
import shape.Rounding
import shape.ShapeMath
import statistic.StatisticCallback
import system.SystemHelper
import push.core.IdTask
import text.TextCheck
import tracking.TrackingContext
import v4.PolygonFactory
import v6.HexEncoder
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.math.cos

/**
 * Helpers of SDK copies moved out of [AppUtils]: the HeyTap MCS statistics report, AGConnect's
 * hashed string resources, cached ids, graphics-shapes polygons and outline helpers. No app job
 * reaches them (only the SDK copies in push/core do), and they need members no artifact has
 * (renamed HeyTap, AGConnect and graphics-shapes internals, obfuscated com.ss.bytertc handler a_2).
 */
object SdkCopyUtils {
    // Decodes an encoded image that was drawn for 480 dpi and scales it to the device density.
    @JvmStatic
    fun decodeDrawable(context: Context, encoded: String?): BitmapDrawable? {
        // The stream is held outside the try so that both the failure path and the success path
        // can close it; a close error is ignored on each, and any failure while decoding returns
        // null.
        var stream: ByteArrayInputStream? = null
        val drawable = try {
            stream = ByteArrayInputStream(StringDecoder.decode(encoded))
            val options = BitmapFactory.Options()
            // With inDensity 480 and the device's densityDpi as target, BitmapFactory scales the
            // bitmap: on a 240 dpi screen a 480-pixel-wide image comes out 240 pixels wide.
            options.inDensity = 480
            options.inTargetDensity = context.resources.displayMetrics.densityDpi
            val bitmap: Bitmap? = BitmapFactory.decodeStream(stream, null, options)
            BitmapDrawable(context.resources, bitmap)
        } catch (e: Throwable) {
            try {
                stream?.close()
            } catch (closeError: Throwable) {
            }
            return null
        }
        try {
            stream?.close()
        } catch (e: Throwable) {
        }
        return drawable
    }

    @JvmStatic
    val resultMessage: String
        get() {
            // The message comes from the code that a_2.b returns for 6001, with a_2.d and a_2.f
            // applied to that code and an empty third argument.
            val code = com.ss.bytertc.engine.handler.a_2.b(6001)
            return formatResult(com.ss.bytertc.engine.handler.a_2.d(code), com.ss.bytertc.engine.handler.a_2.f(code), "")
        }

    @JvmStatic
    fun getHashedStringResource(context: Context, packageName: String?, baseResourceName: String?, input: String): String? {
        var result: String? = null
        try {
            // The resource name is baseResourceName followed by the encoded SHA-256 digest of the
            // UTF-8 bytes of input; a null baseResourceName is written as "null" by Kotlin's
            // string concatenation.
            val bytes = input.toByteArray(charset("utf-8"))
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            val resourceName = baseResourceName + HexEncoder.encode(digest)
            result = getStringResource(context, packageName, resourceName)
        } catch (e: NoSuchAlgorithmException) {
            LogHelper.logException(e, StringBuilder("getResources exception:"), "ResourcesUtils")
        } catch (e: UnsupportedEncodingException) {
            LogHelper.logException(e, StringBuilder("getResources exception:"), "ResourcesUtils")
        }
        return result
    }

    @JvmStatic
    fun clearSystemConfig(key: String): String? {
        // Clearing the JVM property comes first and its failure is ignored, so the file step runs
        // either way.
        try {
            System.clearProperty(key)
        } catch (e: Throwable) {
        }
        return if (TextCheck.isEmpty("")) {
            // The file sits at .SystemConfig/<key> under the external storage root, e.g. key "k"
            // gives <root>/.SystemConfig/k where the separator is '/'.
            val pathBuilder = StringBuilder()
            pathBuilder.append(".SystemConfig")
            pathBuilder.append(File.separator)
            pathBuilder.append(key)
            val pathSuffix = pathBuilder.toString()
            try {
                if (SystemHelper.isStorageAvailable()) {
                    val storagePath = Environment.getExternalStorageDirectory().absolutePath
                    val file = File(storagePath, pathSuffix)
                    // Returns "" once delete is called on an existing file, whatever delete
                    // reports; a missing file, unavailable storage or any Exception gives null.
                    if (file.exists()) {
                        file.delete()
                        ""
                    } else null
                } else null
            } catch (e: Exception) {
                null
            }
        } else ""
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // A null argument is ignored; only IOException is caught and logged, so other exceptions
        // from close propagate.
        closeable?.let {
            try {
                it.close()
            } catch (e: IOException) {
                SystemHelper.log("IOUtil", "closeSecure IOException")
            }
        }
    }

    @JvmStatic
    fun getCachedStatisticValue(context1: TrackingContext, context2: Context?): String? {
        val config = AppConfig.getInstance()
        // When AppConfig is disabled, "" comes back without reaching ValueCache; otherwise the
        // loaded value is cast to String?, so a non-null result of another type throws
        // ClassCastException.
        return if (!config.isEnabled) "" else ValueCache.getOrLoad(1, 1L, TimeUnit.DAYS, StatisticCallback(), ContextLoader(context2?.applicationContext, 0), true, 200L, TimeUnit.MILLISECONDS, context1, true) as String?
    }

    /**
     * Same lookup shape as getCachedStatisticValue, with 3, IdCallback and an IdTask loader and no
     * AppConfig check; a null context2 passes a null application context on.
     */
    @JvmStatic
    fun getCachedValue(context1: TrackingContext, context2: Context?): String? = ValueCache.getOrLoad(3, 1L, TimeUnit.DAYS, IdCallback(), IdTask(1, context2?.applicationContext, context1), true, 3L, TimeUnit.SECONDS, context1, false) as String?

    @JvmStatic
    fun createPolygonShape(corners: Int): Polygon {
        // Odd corners give 8 sides and even give 10, e.g. 3 gives 8 and 4 gives 10.
        val sides = if ((corners and 1) != 0) 8 else 10
        // Radius 1/cos(PI/sides) sets the circumradius so that, with PI as π, each edge's midpoint
        // lies at distance 1: about 1.082 for 8 sides and 1.051 for 10.
        val radius = 1f / cos((ShapeMath.PI / sides).toDouble()).toFloat()
        return PolygonFactory.regularPolygon(sides, radius, Rounding(2), null)
    }

    @JvmStatic
    fun reportStatistics(context: Context, messages: List<MessageStat>): Boolean {
        // The LinkedList copy is what gets counted and sent.
        val list = LinkedList<MessageStat>()
        list.addAll(messages)
        val mcsPackage = McsServiceInfo.getPackageName(context)
        PushMessageUtil.logDebug("isSupportStatisticByMcs:" + (SystemHelper.isPackageInstalled(context, mcsPackage) && SystemHelper.getVersionCode(context, mcsPackage) >= 1017) + ",list size:" + list.size)
        if (list.size > 0) {
            val targetPackage = McsServiceInfo.getPackageName(context)
            // Only a non-empty list and an installed MCS package of version code 1017 or higher
            // lead to the intent; every other case returns false.
            if (SystemHelper.isPackageInstalled(context, targetPackage) && SystemHelper.getVersionCode(context, targetPackage) >= 1017) {
                try {
                    val intent = Intent()
                    intent.action = McsServiceInfo.getAction(context)
                    intent.setPackage(McsServiceInfo.getPackageName(context))
                    intent.putExtra("appPackage", context.packageName)
                    // The intent carries this app's package, the type 12291, the count and one
                    // JSON string per stat, in list order.
                    intent.putExtra("type", 12291)
                    intent.putExtra("count", list.size)
                    val messageStrings = ArrayList<String>()
                    for (stat in list) {
                        messageStrings.add(stat.toJsonObject())
                    }
                    intent.putStringArrayListExtra("list", messageStrings)
                    context.startService(intent)
                    return true
                } catch (e: Exception) {
                    // An exception while building the intent or starting the service is logged and
                    // reported as false.
                    PushMessageUtil.logError("statisticMessage--Exception" + e.message)
                    return false
                }
            }
        }
        return false
    }

    @JvmStatic
    fun createRoundedRectShape(size: Float, corners: Rounding, stateSet: List<*>?): Polygon {
        // The rectangle is centred on the origin with width size and height 1; size 2 gives
        // vertices (1, 0.5), (-1, 0.5), (-1, -0.5), (1, -0.5), in that order.
        val hw = size / 2f
        val hh = 1f / 2f
        val x1 = 0f + hw
        val y1 = 0f + hh
        val x2 = 0f - hw
        val y2 = 0f - hh
        return PolygonFactory.fromVertices(floatArrayOf(x1, y1, x2, y1, x2, y2, x1, y2), corners, stateSet, 0f, 0f)
    }

    @JvmStatic
    fun setOutlineShape(outline: Outline, path: Path) {
        // API 30 and up set any path; on API 29 an IllegalArgumentException from setPath is
        // swallowed; below 29 only convex paths are set and others leave the outline untouched.
        if (Build.VERSION.SDK_INT >= 30) {
            OutlineHelperApi30.setPath(outline, path)
        } else if (Build.VERSION.SDK_INT >= 29) {
            try {
                OutlineHelper.setPath(outline, path)
            } catch (e: IllegalArgumentException) {
            }
        } else if (path.isConvex) {
            OutlineHelper.setPath(outline, path)
        }
    }

    @JvmStatic
    fun createStarShape(corners: Int, innerRadius: Float, corner: Rounding): Polygon {
        // innerRadius must lie strictly between 0 and the fixed outer radius 1.
        if (innerRadius <= 0f) {
            throw java.lang.IllegalArgumentException("Star radii must both be greater than 0")
        }
        if (innerRadius >= 1f) {
            throw java.lang.IllegalArgumentException("innerRadius must be less than radius")
        }
        // Each corner adds four floats, an outer point and the inner point after it; a negative
        // corners count fails here with NegativeArraySizeException and 0 gives an empty vertex
        // array.
        val verts = FloatArray(corners * 4)
        var idx = 0
        for (i in 0 until corners) {
            val step = ShapeMath.PI / corners
            val outerAngle = 2f * step * i
            val outer = ShapeMath.radialPoint(1f, outerAngle)
            verts[idx++] = PointPacking.getX(outer) + 0f
            verts[idx++] = PointPacking.getY(outer) + 0f
            // Inner points sit halfway between outer ones: for 5 corners, outer angles are 0, 2,
            // 4, 6, 8 times PI/5 and inner angles 1, 3, 5, 7, 9 times PI/5.
            val innerAngle = step * (i * 2 + 1)
            val inner = ShapeMath.radialPoint(innerRadius, innerAngle)
            verts[idx++] = PointPacking.getX(inner) + 0f
            verts[idx++] = PointPacking.getY(inner) + 0f
        }
        return PolygonFactory.fromVertices(verts, corner, null, 0f, 0f)
    }
}
