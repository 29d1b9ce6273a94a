package app.util

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import cache.ContextLoader
import cache.ValueCache
import codec.StringDecoder
import com.android.appfw.CenterToast
import com.heytap.msp.push.mode.MessageStat
import com.lorrizo.voca.cn.R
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

object AppUtils {
    @JvmField
    @Volatile
    var enabled: Boolean = false

    @JvmField
    @Volatile
    var packageName: String? = null

    // Decodes an encoded image that was drawn for 480 dpi and scales it to the device density.
    @JvmStatic
    fun decodeDrawable(context: Context, encoded: String?): BitmapDrawable? {
        var stream: ByteArrayInputStream? = null
        val drawable = try {
            stream = ByteArrayInputStream(StringDecoder.decode(encoded))
            val options = BitmapFactory.Options()
            // The bitmap is treated as drawn for 480 dpi, so BitmapFactory rescales it to the
            // device density; a 96 px image decodes to 64 px on a 320 dpi screen.
            options.inDensity = 480
            options.inTargetDensity = context.resources.displayMetrics.densityDpi
            val bitmap: Bitmap? = BitmapFactory.decodeStream(stream, null, options)
            BitmapDrawable(context.resources, bitmap)
        } catch (e: Throwable) {
            // Any failure, including a bad encoded string, closes the stream and yields null
            // instead of throwing.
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
    fun sumFloatValues(map: HashMap<*, Float?>): Float {
        var sum = 0f
        for (value in map.values) {
            // Null values are skipped; an empty map sums to 0.
            if (value != null) {
                sum += value
            }
        }
        return sum
    }

    @JvmStatic
    fun incrementCount(key: String, map: HashMap<String, Long>?): Long {
        // -1 marks a missing map; real counts are never below 1.
        if (map == null) return -1L
        val current = map[key]
        val newValue = if (current == null) 1L else current + 1
        map[key] = newValue
        return newValue
    }

    @JvmStatic
    val resultMessage: String
        get() {
            val code = com.ss.bytertc.engine.handler.a_2.b(6001)
            return formatResult(com.ss.bytertc.engine.handler.a_2.d(code), com.ss.bytertc.engine.handler.a_2.f(code), "")
        }

    @JvmStatic
    fun formatResult(resultStatus: Int, memo: String?, result: String?): String = StringBuilder()
        .append("resultStatus={").append(resultStatus)
        .append("};memo={").append(memo)
        .append("};result={").append(result)
        .append("}").toString()

    @JvmStatic
    fun getStringResource(context: Context, packageName: String?, resourceName: String?): String? = if (TextUtils.isEmpty(resourceName)) {
        Log.w("ResourcesUtils", "resName is empty")
        null
    } else {
        var identifier = context.resources.getIdentifier(resourceName, "string", packageName)
        // getIdentifier returns 0 when no string with this name exists in the package.
        if (identifier == 0) {
            Log.w("ResourcesUtils", "resId == 0")
            null
        } else {
            try {
                context.resources.getString(identifier)
            } catch (e: Resources.NotFoundException) {
                Log.e("ResourcesUtils", "resources not fund" + e.message)
                null
            }
        }
    }

    @JvmStatic
    fun getHashedStringResource(context: Context, packageName: String?, baseResourceName: String?, input: String): String? {
        var result: String? = null
        try {
            val bytes = input.toByteArray(charset("utf-8"))
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            // The looked-up name is the base name followed by the encoded SHA-256 of the UTF-8
            // input; a digest failure leaves the result null.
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
        try {
            System.clearProperty(key)
        } catch (e: Throwable) {
        }
        return if (TextCheck.isEmpty("")) {
            val pathBuilder = StringBuilder()
            pathBuilder.append(".SystemConfig")
            pathBuilder.append(File.separator)
            pathBuilder.append(key)
            val pathSuffix = pathBuilder.toString()
            try {
                if (SystemHelper.isStorageAvailable()) {
                    val storagePath = Environment.getExternalStorageDirectory().absolutePath
                    val file = File(storagePath, pathSuffix)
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
        // Only IOException is swallowed and logged; other exceptions still propagate.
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
        // A disabled config returns an empty string, not null.
        return if (!config.isEnabled) "" else ValueCache.getOrLoad(1, 1L, TimeUnit.DAYS, StatisticCallback(), ContextLoader(context2?.applicationContext, 0), true, 200L, TimeUnit.MILLISECONDS, context1, true) as String?
    }

    @JvmStatic
    fun getCachedValue(context1: TrackingContext, context2: Context?): String? = ValueCache.getOrLoad(3, 1L, TimeUnit.DAYS, IdCallback(), IdTask(1, context2?.applicationContext, context1), true, 3L, TimeUnit.SECONDS, context1, false) as String?

    @JvmStatic
    fun createPolygonShape(corners: Int): Polygon {
        // Odd counts give an octagon, even counts a decagon.
        val sides = if ((corners and 1) != 0) 8 else 10
        // 1/cos(π/sides) is the vertex radius that puts each edge midpoint at distance 1; for 8
        // sides this is about 1.082.
        val radius = 1f / cos((ShapeMath.PI / sides).toDouble()).toFloat()
        return PolygonFactory.regularPolygon(sides, radius, Rounding(2), null)
    }

    @JvmStatic
    fun reportStatistics(context: Context, messages: List<MessageStat>): Boolean {
        // Each stat is serialized into the intent below; "count" always equals the number of
        // entries in "list".
        val list = LinkedList<MessageStat>()
        list.addAll(messages)
        val mcsPackage = McsServiceInfo.getPackageName(context)
        PushMessageUtil.logDebug("isSupportStatisticByMcs:" + (SystemHelper.isPackageInstalled(context, mcsPackage) && SystemHelper.getVersionCode(context, mcsPackage) >= 1017) + ",list size:" + list.size)
        // An empty list sends nothing and returns false.
        if (list.size > 0) {
            val targetPackage = McsServiceInfo.getPackageName(context)
            // The service is only started when the MCS package is installed with version code 1017
            // or later.
            if (SystemHelper.isPackageInstalled(context, targetPackage) && SystemHelper.getVersionCode(context, targetPackage) >= 1017) {
                try {
                    val intent = Intent()
                    intent.action = McsServiceInfo.getAction(context)
                    intent.setPackage(McsServiceInfo.getPackageName(context))
                    intent.putExtra("appPackage", context.packageName)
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
                    PushMessageUtil.logError("statisticMessage--Exception" + e.message)
                    return false
                }
            }
        }
        return false
    }

    @JvmStatic
    fun createLayeredDrawable(below: Drawable?, above: Drawable?, width: Int, height: Int): Drawable? {
        // When one layer is null the other is returned as is; both null gives null.
        if (below == null) return above
        if (above == null) return below
        var w = width
        var h = height
        // -1 means "use the intrinsic size", taken from the top drawable first and from the bottom
        // one if that is also -1.
        if (w == -1) {
            w = above.intrinsicWidth
            if (w == -1) w = below.intrinsicWidth
        }
        if (h == -1) {
            h = above.intrinsicHeight
            if (h == -1) h = below.intrinsicHeight
        }
        // A size larger than the bottom drawable is shrunk to fit inside it, keeping its aspect
        // ratio; with a 100x50 bottom, 200x200 becomes 50x50.
        if (w > below.intrinsicWidth || h > below.intrinsicHeight) {
            val scale = w.toFloat() / h.toFloat()
            if (scale >= below.intrinsicWidth.toFloat() / below.intrinsicHeight.toFloat()) {
                w = below.intrinsicWidth
                h = (w.toFloat() / scale).toInt()
            } else {
                h = below.intrinsicHeight
                w = (h.toFloat() * scale).toInt()
            }
        }
        // Index 1 is the top layer, so the size and gravity below apply only to it.
        val layerDrawable = LayerDrawable(arrayOf<Drawable?>(below, above))
        layerDrawable.setLayerSize(1, w, h)
        // 17 is Gravity.CENTER, centering the top layer over the bottom one.
        layerDrawable.setLayerGravity(1, 17)
        return layerDrawable
    }

    @JvmStatic
    fun tintDrawable(drawable: Drawable?, tint: ColorStateList?, mode: PorterDuff.Mode?): Drawable? = if (drawable == null) null else {
        if (tint != null) {
            // mutate() gives this drawable its own state, so the tint mode set here does not leak
            // into other drawables loaded from the same resource.
            val wrapped = drawable.mutate()
            if (mode != null) {
                wrapped.setTintMode(mode)
            }
            wrapped
        } else drawable
    }

    @JvmStatic
    fun addCheckedState(stateSet: IntArray): IntArray {
        var i = 0
        val len = stateSet.size
        // An array that already holds state_checked is returned unchanged; otherwise the first 0
        // slot is filled in a copy, or the copy grows by one, so [a, 0] and [a] both become [a,
        // checked]. The input array is never modified.
        while (i < len) {
            val state = stateSet[i]
            if (state == android.R.attr.state_checked) {
                return stateSet
            }
            if (state == 0) {
                val newStates = stateSet.clone()
                newStates[i] = android.R.attr.state_checked
                return newStates
            }
            i++
        }
        val out = stateSet.copyOf(stateSet.size + 1)
        out[stateSet.size] = android.R.attr.state_checked
        return out
    }

    @JvmStatic
    fun getDrawableColorStateList(drawable: Drawable?): ColorStateList? {
        if (drawable is ColorDrawable) {
            return ColorStateList.valueOf(drawable.color)
        }
        // ColorStateListDrawable exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable) {
            return drawable.colorStateList
        }
        return null
    }

    @JvmStatic
    fun openBrowser(context: Context, url: String?) {
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            // NEW_TASK lets this start an activity from a non-activity context; if no app can
            // handle the URL, the exception shows a toast instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            val text = context.getText(R.string.browser_not_found)
            CenterToast.show(context, text)
        }
    }

    @JvmStatic
    fun createRoundedRectShape(size: Float, corners: Rounding, stateSet: List<*>?): Polygon {
        val hw = size / 2f
        // The height is fixed at 1 and the width is size, centered on the origin; the vertices run
        // counterclockwise from the top-right corner.
        val hh = 1f / 2f
        val x1 = 0f + hw
        val y1 = 0f + hh
        val x2 = 0f - hw
        val y2 = 0f - hh
        return PolygonFactory.fromVertices(floatArrayOf(x1, y1, x2, y1, x2, y2, x1, y2), corners, stateSet, 0f, 0f)
    }

    @JvmStatic
    fun resolveThemeAttribute(attr: Int, context: Context): TypedValue? {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value else null
    }

    @JvmStatic
    fun getThemeBoolean(context: Context, attr: Int, defaultValue: Boolean): Boolean {
        val typedValue = resolveThemeAttribute(attr, context)
        // 18 is TypedValue.TYPE_INT_BOOLEAN; any other type falls back to the default.
        return if (typedValue != null && typedValue.type == 18) typedValue.data != 0 else defaultValue
    }

    @JvmStatic
    fun getMinTouchTargetSize(context: Context): Int {
        val typedValue = resolveThemeAttribute(R.attr.minTouchTargetSize, context)
        // 5 is TypedValue.TYPE_DIMENSION; otherwise the 48dp Material resource is used.
        val dimension = if (typedValue != null && typedValue.type == 5) {
            typedValue.getDimension(context.resources.displayMetrics)
        } else {
            context.resources.getDimension(R.dimen.mtrl_min_touch_target_size)
        }
        return dimension.toInt()
    }

    @JvmStatic
    fun requireThemeAttribute(context: Context, attrId: Int, messagePrefix: String?): TypedValue {
        val value = resolveThemeAttribute(attrId, context)
        if (value != null) return value
        // The attribute must resolve in the context's theme; otherwise this throws instead of
        // returning null.
        throw java.lang.IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                messagePrefix,
                context.resources.getResourceName(attrId)
            )
        )
    }

    @JvmStatic
    fun setOutlineShape(outline: Outline, path: Path) {
        if (Build.VERSION.SDK_INT >= 30) {
            OutlineHelperApi30.setPath(outline, path)
        } else if (Build.VERSION.SDK_INT >= 29) {
            // On API 29 a rejected path is ignored and the outline keeps its previous shape.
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
        // The outer radius is fixed at 1, so innerRadius must lie strictly between 0 and 1.
        if (innerRadius <= 0f) {
            throw java.lang.IllegalArgumentException("Star radii must both be greater than 0")
        }
        if (innerRadius >= 1f) {
            throw java.lang.IllegalArgumentException("innerRadius must be less than radius")
        }
        // Each corner adds an outer and an inner point of two floats each; 5 corners give 20
        // floats, with outer points at 0°, 72°, … and inner points midway at 36°, 108°, ….
        val verts = FloatArray(corners * 4)
        var idx = 0
        for (i in 0 until corners) {
            val step = ShapeMath.PI / corners
            val outerAngle = 2f * step * i
            val outer = ShapeMath.radialPoint(1f, outerAngle)
            verts[idx++] = PointPacking.getX(outer) + 0f
            verts[idx++] = PointPacking.getY(outer) + 0f
            val innerAngle = step * (i * 2 + 1)
            val inner = ShapeMath.radialPoint(innerRadius, innerAngle)
            verts[idx++] = PointPacking.getX(inner) + 0f
            verts[idx++] = PointPacking.getY(inner) + 0f
        }
        return PolygonFactory.fromVertices(verts, corner, null, 0f, 0f)
    }
}
