/*
 * Collects stateless helpers used from Java through static entry points: map counters and sums, a
 * result-string formatter, resource and theme lookups, drawable layering and tinting, and a
 * browser launcher. The theme helpers share one path, since getThemeBoolean, getMinTouchTargetSize
 * and requireThemeAttribute all call resolveThemeAttribute and then either check its type, fall
 * back to a default, or throw. Each method works only from its arguments and the given Context;
 * the two volatile fields are not read by any method here.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import com.android.appfw.CenterToast
import com.lorrizo.voca.cn.R

object AppUtils {
    /**
     * Marked volatile so that a write on one thread is seen by reads on other threads.
     */
    @JvmField
    @Volatile
    var enabled: Boolean = false

    @JvmField
    @Volatile
    var packageName: String? = null

    @JvmStatic
    fun sumFloatValues(map: HashMap<*, Float?>): Float {
        var sum = 0f
        // Null values are skipped, so an empty or all-null map sums to 0.
        for (value in map.values) {
            if (value != null) {
                sum += value
            }
        }
        return sum
    }

    @JvmStatic
    fun incrementCount(key: String, map: HashMap<String, Long>?): Long {
        // A null map yields -1 and nothing is stored.
        if (map == null) return -1L
        val current = map[key]
        // A missing key starts at 1; an existing count of 4 becomes 5 and is written back.
        val newValue = if (current == null) 1L else current + 1
        map[key] = newValue
        return newValue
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
        // An identifier of 0 means no string of that name exists in the given package.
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
    fun createLayeredDrawable(below: Drawable?, above: Drawable?, width: Int, height: Int): Drawable? {
        if (below == null) return above
        if (above == null) return below
        var w = width
        var h = height
        // A size of -1 means none was given, so it is taken from the above drawable, or from the
        // below one if that also reports -1.
        if (w == -1) {
            w = above.intrinsicWidth
            if (w == -1) w = below.intrinsicWidth
        }
        if (h == -1) {
            h = above.intrinsicHeight
            if (h == -1) h = below.intrinsicHeight
        }
        // The above layer is shrunk to fit inside the below one while keeping its aspect ratio:
        // with a 100x50 below and a 200x200 request, the scale 1.0 is under 2.0, so h becomes 50
        // and w becomes 50.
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
        val layerDrawable = LayerDrawable(arrayOf<Drawable?>(below, above))
        // Index 1 is the above drawable; only its size and gravity are changed.
        layerDrawable.setLayerSize(1, w, h)
        layerDrawable.setLayerGravity(1, 17)
        return layerDrawable
    }

    @JvmStatic
    fun tintDrawable(drawable: Drawable?, tint: ColorStateList?, mode: PorterDuff.Mode?): Drawable? = if (drawable == null) null else {
        if (tint != null) {
            // mutate() is called first so the tint goes on this drawable's own state and not on
            // state shared with other drawables loaded from the same resource.
            val wrapped = drawable.mutate()
            wrapped.setTintList(tint)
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
        while (i < len) {
            val state = stateSet[i]
            if (state == android.R.attr.state_checked) {
                return stateSet
            }
            // A zero entry is treated as a free slot: [a, 0, 0] becomes a copy [a, checked, 0],
            // leaving the input array unchanged.
            if (state == 0) {
                val newStates = stateSet.clone()
                newStates[i] = android.R.attr.state_checked
                return newStates
            }
            i++
        }
        // With no checked entry and no zero, the array grows by one: [a, b] becomes [a, b,
        // checked].
        val out = stateSet.copyOf(stateSet.size + 1)
        out[stateSet.size] = android.R.attr.state_checked
        return out
    }

    @JvmStatic
    fun getDrawableColorStateList(drawable: Drawable?): ColorStateList? {
        if (drawable is ColorDrawable) {
            return ColorStateList.valueOf(drawable.color)
        }
        // The API level check guards the ColorStateListDrawable case; any other drawable or null
        // gives null.
        if (Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable) {
            return drawable.colorStateList
        }
        return null
    }

    @JvmStatic
    fun openBrowser(context: Context, url: String?) {
        try {
            // Any failure, including a null URL or no activity to handle it, falls through to the
            // toast. The new-task flag lets a non-activity context start the activity.
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            val text = context.getText(R.string.browser_not_found)
            CenterToast.show(context, text)
        }
    }

    @JvmStatic
    fun resolveThemeAttribute(attr: Int, context: Context): TypedValue? {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value else null
    }

    @JvmStatic
    fun getThemeBoolean(context: Context, attr: Int, defaultValue: Boolean): Boolean {
        val typedValue = resolveThemeAttribute(attr, context)
        // The default is returned when the attribute is unset or resolves to a different type.
        return if (typedValue != null && typedValue.type == 18) typedValue.data != 0 else defaultValue
    }

    @JvmStatic
    fun getMinTouchTargetSize(context: Context): Int {
        val typedValue = resolveThemeAttribute(R.attr.minTouchTargetSize, context)
        val dimension = if (typedValue != null && typedValue.type == 5) {
            typedValue.getDimension(context.resources.displayMetrics)
        } else {
            context.resources.getDimension(R.dimen.mtrl_min_touch_target_size)
        }
        // The dimension is truncated, so 47.9 becomes 47.
        return dimension.toInt()
    }

    @JvmStatic
    fun requireThemeAttribute(context: Context, attrId: Int, messagePrefix: String?): TypedValue {
        val value = resolveThemeAttribute(attrId, context)
        if (value != null) return value
        // The message names the caller's prefix and the resource name of the missing attribute.
        throw java.lang.IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                messagePrefix,
                context.resources.getResourceName(attrId)
            )
        )
    }
}
