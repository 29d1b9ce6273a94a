/*
 * Holds three untyped slots, first, second and third, whose meaning depends on the kind number set
 * by the constructor. Each group of methods casts the slots to the types its constructor stored
 * there. Kind 2 wraps a Context and a TypedArray for attribute lookups, kind 6 sizes an extended
 * floating action button, kind 11 measures and lays out solver widgets, kind 12 decrypts resource
 * strings, and kind 10 loads a native crash directory. getInstance builds a kind 0 singleton whose
 * map stores a push key. Calling a method meant for another kind casts the wrong object and throws
 * ClassCastException.
 */
package push.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.app.v0_2;
import androidx.appcompat.widget.q0_2;
import androidx.appcompat.widget.y_2;
import androidx.constraintlayout.widget.c_2;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.apm.lite.nativecrash.NativeImpl;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.fragment.util.FragmentUtils;
import app.call.PronunciationIconAnimator;
import app.pronunciation.playback.ContentSize;
import color.ColorResources;
import crash.AppTokenProvider;
import crypto.ByteDecoder;
import crypto.KeyMaterial;
import drawable.DrawableLoader;
import fab.FabSize;
import font.FontResources;
import measure.MeasureResult;
import measure.WidgetMeasurer;
import presenter.ActivityPresenter;
import security.Decryptor;
import solver.SizeBehaviour;
import solver.Widget;
import solver.WidgetContainer;
import tombstone.CrashDirectory;

/**
 * Multi-purpose holder; the meaning of {@link #first}, {@link #second} and {@link #third}
 * depends on {@link #kind}.
 */
public final class TypedHolder implements cn.thinkingdata.analytics.g_2, FabSize, Decryptor {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully filled holder
     * to other threads.
     */
    public static volatile TypedHolder INSTANCE;

    public static TypedHolder sharedInstance;

    /**
     * Final and set once per constructor. toString switches on it.
     */
    public final int kind;

    public Object first;

    public Object second;

    public Object third;

    /**
     * Leaves all three slots null. getInstance uses this with kind 0 and fills the slots itself.
     */
    public TypedHolder(int index) {
        this.kind = index;
    }

    /**
     * The String argument goes to first and the Serializable to second. The slot order differs
     * from the parameter order.
     */
    public TypedHolder(int kind, Serializable second, Object third, String str) {
        this.kind = kind;
        this.first = str;
        this.second = second;
        this.third = third;
    }

    /**
     * Kind 2: the holder owns the TypedArray until recycleAttributes is called.
     */
    public TypedHolder(Context context, TypedArray typedArray) {
        this.kind = 2;
        this.first = context;
        this.second = typedArray;
    }

    /**
     * Kind 1 keeps the context and the location manager, and puts a new v0_2 in third.
     */
    public TypedHolder(Context context, LocationManager ob) {
        this.kind = 1;
        this.third = new v0_2();
        this.first = context;
        this.second = ob;
    }

    /**
     * Kind 11: the list and the MeasureResult are created once and reused by every later call.
     * third is the root that layoutWidget lays out.
     */
    public TypedHolder(WidgetContainer container) {
        this.kind = 11;
        this.first = new ArrayList();
        this.second = new MeasureResult();
        this.third = container;
    }

    public TypedHolder(Object first, Object second, int kind, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Kind 6: the getWidth, getHeight, getLayoutParams and padding methods read the button's size
     * fields from third. They fall back to the presenter in first for -1, and for 0 or -2 to the
     * content size in second (getWidth) or the measured height of the view it holds (getHeight).
     */
    public TypedHolder(ExtendedFloatingActionButton extendedFloatingActionButton, ActivityPresenter activityPresenter, ContentSize playbackInfoListener) {
        this.kind = 6;
        this.third = extendedFloatingActionButton;
        this.first = activityPresenter;
        this.second = playbackInfoListener;
    }

    /**
     * Kind 10: reads an optional key-value header from header.bin, builds a CrashDirectory, and
     * regenerates the tombstone when the header is usable but no tombstone was found.
     */
    public TypedHolder(File file) {
        this.kind = 10;
        this.third = file;
        String src = file.getName();
        AppTokenProvider.register(com.apm.lite.f_2.a, src);
        CrashLogger crashLogger = new CrashLogger();
        File headerFile = new File(file, "header.bin");
        // A missing or zero-length header leaves crashLogger.target unset.
        if (headerFile.exists() && headerFile.length() != ((long) 0)) {
            String header = NativeImpl.getNativeCrashHeader(headerFile.getAbsolutePath());
            if (header != null) {
                crashLogger.target = new HashMap<>();
                // Each header line must hold exactly one '='. "a=b=c" splits into three parts and
                // is skipped. "key=" splits into one part, because split drops trailing empty
                // strings, so it is skipped too.
                for (String line : header.split("\n")) {
                    String[] split = line.split("=");
                    if (split.length == 2) {
                        ((HashMap) crashLogger.target).put(split[0], split[1]);
                    }
                }
            }
        }
        this.second = crashLogger;
        CrashDirectory crashDir = new CrashDirectory(file);
        this.first = crashDir;
        // A rebuild runs only when the header has the required fields and the directory has no
        // tombstone file.
        if (crashLogger.hasRequiredFields() && crashDir.tombstoneFile == null) {
            File tombstone = AppTokenProvider.getTombstoneFile(file);
            if (tombstone.exists()) {
                // Any existing tombstone is kept under a ".old" suffix before the native rebuild
                // writes a new one.
                tombstone.renameTo(new File(tombstone.getAbsoluteFile() + ".old"));
            }
            NativeImpl.rebuildTombstone(file);
            // The path is looked up again, and the new file is read into the same CrashDirectory
            // held in first.
            crashDir.readTombstone(AppTokenProvider.getTombstoneFile(file));
        }
    }

    /**
     * Kind 12: third stays null until the first decrypt call builds and caches the decryptor.
     */
    public TypedHolder(Context context, String str) {
        this.kind = 12;
        Log.d(("AGC_FlexibleDecrypt"), "init");
        this.first = context;
        this.second = str;
    }

    /**
     * Only the first call's context is stored. Later calls return the same holder and ignore their
     * argument.
     */
    public static TypedHolder getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (TypedHolder.class) {
                if (INSTANCE == null) {
                    TypedHolder apps = new TypedHolder(0);
                    apps.first = context;
                    apps.second = new Handler(Looper.getMainLooper());
                    apps.third = new HashMap();
                    INSTANCE = apps;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The returned holder owns the TypedArray. Call recycleAttributes once all reads are done.
     */
    public static TypedHolder obtainStyled(Context c, AttributeSet set, int[] attrs) {
        TypedArray a = c.obtainStyledAttributes(set, attrs);
        return new TypedHolder(c, a);
    }

    public static TypedHolder obtainStyledWithDefault(Context c, AttributeSet set, int[] attrs, int defStyleAttr) {
        TypedArray a = c.obtainStyledAttributes(set, attrs, defStyleAttr, 0);
        return new TypedHolder(c, a);
    }

    /**
     * The event is tracked only when auto-tracking is on and first is empty or equals the SDK
     * instance's token. The event name comes from second and the properties from third.
     */
    @Override
    public void a(ThinkingAnalyticsSDK tDInstance) {
        String str = (String) this.first;
        if (tDInstance.isAutoTrackEnabled()) {
            if (TextUtils.isEmpty(str) || tDInstance.getToken().equals(str)) {
                tDInstance.track((String) this.second, (JSONObject) third);
            }
        }
    }

    @Override
    public int getPaddingEnd() {
        return ((ExtendedFloatingActionButton) this.third).Q;
    }

    /**
     * Synchronized with getPushTdKey. The key is stored under "td_key" inside a nested map under
     * "mipush", and other entries in that nested map are kept.
     */
    public synchronized void setPushTdKey(String str) {
        if (((HashMap) this.third) == null) {
            // A singleton from getInstance already has a map here, but a holder built otherwise
            // may not.
            this.third = new HashMap();
        }
        Map map = (Map) ((HashMap) this.third).get("mipush");
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("td_key", str);
        ((HashMap) this.third).put("mipush", map);
    }

    /**
     * Returns "" when the outer map or its "mipush" entry is missing, or when a cast throws.
     * Returns null if "mipush" exists but has no "td_key".
     */
    public synchronized String getPushTdKey() {
        if (((HashMap) this.third) != null) {
            if (!TextUtils.isEmpty("mipush") && !TextUtils.isEmpty("td_key")) {
                Map map;
                try {
                    Map found = (Map) ((HashMap) this.third).get("mipush");
                    map = found;
                    if (found != null) {
                        return (String) map.get("td_key");
                    }
                } catch (Throwable th) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * The decryptor is built only while third is null, and it is then cached for every later call.
     * The code first tries key material read from the "crypto_component" resource. If that yields
     * nothing, it falls back to fixed key material. Once either is cached, the other path is not
     * tried again.
     */
    @Override
    public String decrypt(String str) {
        UnsupportedEncodingException encodingError;
        JSONException jsonError;
        IllegalArgumentException argumentError;
        String keyName = (String) this.second;
        Context context = (Context) this.first;
        if (((PronunciationIconAnimator) this.third) == null) {
            PronunciationIconAnimator decryptor = null;
            String stringResource = app.util.SdkCopyUtils.getHashedStringResource(context, keyName, "agc_plugin_", "crypto_component");
            if (stringResource != null) {
                try {
                    // The resource text is decoded to bytes and read as UTF-8 JSON. A missing key
                    // or a wrong type raises JSONException and is handled below.
                    JSONObject json = new JSONObject(new String(ByteDecoder.decode(stringResource), "utf-8"));
                    String rx = json.getString("rx");
                    String ry = json.getString("ry");
                    String rz = json.getString("rz");
                    String salt = json.getString("salt");
                    int iterations = json.getInt("iterationCount");
                    String algorithm = json.getString("algorithm");
                    KeyMaterial keyMaterial = new KeyMaterial(iterations, rx, ry, rz, salt, algorithm);
                    decryptor = new PronunciationIconAnimator(keyMaterial);
                } catch (UnsupportedEncodingException ex) {
                    // Each failure is logged and leaves decryptor null, so the assignment after
                    // the try stores null and the fallback below runs.
                    encodingError = ex;
                    decryptor = null;
                    FragmentUtils.logError(encodingError, new StringBuilder("FlexibleDecrypt exception: "), ("AGC_FlexibleDecrypt"));
                    this.third = decryptor;
                } catch (JSONException ex) {
                    jsonError = ex;
                    decryptor = null;
                    FragmentUtils.logError(jsonError, new StringBuilder("FlexibleDecrypt exception: "), ("AGC_FlexibleDecrypt"));
                    this.third = decryptor;
                } catch (IllegalArgumentException ex) {
                    argumentError = ex;
                    decryptor = null;
                    FragmentUtils.logError(argumentError, new StringBuilder("FlexibleDecrypt exception: "), ("AGC_FlexibleDecrypt"));
                    this.third = decryptor;
                }
                this.third = decryptor;
            } else {
                // No resource found also stores null, which sends control to the fallback.
                this.third = null;
            }
        }
        if (((PronunciationIconAnimator) this.third) == null) {
            Log.w(("AGC_FlexibleDecrypt"), "decrypt Flexible Decrypt error, use old instead");
            Log.d("AGC_FixedDecrypt", "init");
            // The fallback uses 5000 iterations and PBKDF2WithHmacSHA1, with the four key parts
            // read from resources by the same lookup and the "agc_" prefix.
            PronunciationIconAnimator fixedDecryptor = new PronunciationIconAnimator(new KeyMaterial(5000, app.util.SdkCopyUtils.getHashedStringResource(context, keyName, "agc_", "/AD91D45E3E72DB6989DDCB13287E75061FABCB933D886E6C6ABEF0939B577138"), app.util.SdkCopyUtils.getHashedStringResource(context, keyName, "agc_", "/B314B3BF013DF5AC4134E880AF3D2B7C9FFBE8F0305EAC1C898145E2BCF1F21C"), app.util.SdkCopyUtils.getHashedStringResource(context, keyName, "agc_", "/C767BD8FDF53E53D059BE95B09E2A71056F5F180AECC62836B287ACA5793421B"), app.util.SdkCopyUtils.getHashedStringResource(context, keyName, "agc_", "/DCB3E6D4C2CF80F30D89CDBC412C964DA8381BB84668769391FBCC3E329AD0FD"), "PBKDF2WithHmacSHA1"));
            this.third = fixedDecryptor;
        }
        // The value to decrypt is the resource named by str under the "agc_plugin_" prefix, not
        // str itself.
        return ((PronunciationIconAnimator) this.third).decrypt(app.util.SdkCopyUtils.getHashedStringResource(context, keyName, "agc_plugin_", str));
    }


    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.third;
        // A width or height of 0 maps to -2, ViewGroup.LayoutParams.WRAP_CONTENT. Other values
        // such as -1 (MATCH_PARENT) or pixel sizes pass through unchanged.
        int width = extendedFloatingActionButton.W;
        if (width == 0) {
            width = -2;
        }
        int height = extendedFloatingActionButton.g0;
        return new ViewGroup.LayoutParams(width, height != 0 ? height : -2);
    }


    /**
     * Prefers a resource id resolved through ColorResources. It falls back to the TypedArray's own
     * value when the attribute has no resource id or the lookup returns null.
     */
    public ColorStateList getColorStateListAttr(int i) {
        TypedArray ta = (TypedArray) this.second;
        if (ta.hasValue(i)) {
            int resourceId = ta.getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList value = ColorResources.getColorStateList(resourceId, (Context) this.first);
                if (value != null) {
                    return value;
                }
            }
        }
        return ta.getColorStateList(i);
    }


    @Override
    public int getHeight() {
        int height = ((ExtendedFloatingActionButton) this.third).g0;
        // -1 takes the presenter's height, and 0 or -2 take the measured height of the view held
        // in second. Any other value is used as given, for example 120 returns 120.
        if (height == -1) {
            return ((ActivityPresenter) this.first).getHeight();
        }
        if (height == 0 || height == -2) {
            return ((ExtendedFloatingActionButton) ((ContentSize) this.second).view).getMeasuredHeight();
        }
        return height;
    }


    @Override
    public int getWidth() {
        int width = ((ExtendedFloatingActionButton) this.third).W;
        // Mirrors getHeight, except that 0 or -2 ask the content size in second for its width.
        if (width == -1) {
            return ((ActivityPresenter) this.first).getWidth();
        }
        if (width == 0 || width == -2) {
            return ((ContentSize) this.second).getWidth();
        }
        return width;
    }


    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton) this.third).P;
    }

    /**
     * When a resource id exists, the loader's result is returned even if it is null. Only
     * attributes without a resource id read the TypedArray directly.
     */
    public Drawable getDrawableAttr(int i) {
        TypedArray ta = (TypedArray) this.second;
        if (ta.hasValue(i)) {
            int resourceId = ta.getResourceId(i, 0);
            if (resourceId != 0) {
                return DrawableLoader.getDrawable(resourceId, (Context) this.first);
            }
        }
        return ta.getDrawable(i);
    }


    /**
     * Unlike getDrawableAttr, this never reads the TypedArray value directly. It returns null when
     * there is no resource id or the lookup yields nothing.
     */
    public Drawable getThemedDrawableAttr(int i) {
        if (((TypedArray) this.second).hasValue(i)) {
            int resourceId = ((TypedArray) this.second).getResourceId(i, 0);
            if (resourceId != 0) {
                Context context = (Context) this.first;
                y_2 manager = y_2.a();

                Drawable value;
                // The lookup runs while holding the lock on the object returned by y_2.a().
                synchronized (manager) {
                    value = manager.a.d(context, resourceId, true);
                }

                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }


    /**
     * Returns null when the attribute has no resource id or the context is restricted.
     */
    public Typeface getFontAttr(int index, int style, q0_2 callback) {
        int resourceId = ((TypedArray) this.second).getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        // third is reused as a scratch TypedValue across calls, created on first use.
        if (((TypedValue) this.third) == null) {
            this.third = new TypedValue();
        }
        Context context = (Context) this.first;
        if (context.isRestricted()) {
            return null;
        }
        return FontResources.loadFont(context, resourceId, (TypedValue) this.third, style, callback, true, false);
    }

    /**
     * Copies the widget's behaviours and size into the shared MeasureResult and lets the measurer
     * fill in the measured size and baseline. It then writes those back to the widget and returns
     * whether a solver pass is needed.
     */
    public boolean measureWidget(int strategy, Widget widget, WidgetMeasurer measurer) {
        MeasureResult result = (MeasureResult) this.second;
        SizeBehaviour[] behaviours = widget.behaviours;
        int[] modes = widget.matchModes;
        result.horizontalBehaviour = behaviours[0];
        result.verticalBehaviour = behaviours[1];
        result.horizontalDimension = widget.getWidth();
        result.verticalDimension = widget.getHeight();
        result.needsSolverPass = false;
        result.strategy = strategy;
        SizeBehaviour horizontal = result.horizontalBehaviour;
        SizeBehaviour matchConstraint = SizeBehaviour.MATCH_CONSTRAINT;
        boolean horizontalMatch = horizontal == matchConstraint;
        boolean verticalMatch = result.verticalBehaviour == matchConstraint;
        boolean horizontalRatio = horizontalMatch && widget.ratio > 0.0f;
        boolean verticalRatio = verticalMatch && widget.ratio > 0.0f;
        SizeBehaviour fixed = SizeBehaviour.FIXED;
        // A MATCH_CONSTRAINT axis with a positive ratio and match mode 4 is reported to the
        // measurer as FIXED. For example, horizontal MATCH_CONSTRAINT, ratio 1.5 and modes[0] == 4
        // send FIXED horizontally.
        if (horizontalRatio && modes[0] == 4) {
            result.horizontalBehaviour = fixed;
        }
        if (verticalRatio && modes[1] == 4) {
            result.verticalBehaviour = fixed;
        }
        ((c_2) measurer).b(widget, result);

        widget.setWidth(result.measuredWidth);
        widget.setHeight(result.measuredHeight);
        widget.hasBaseline = result.measuredHasBaseline;
        widget.setBaseline(result.measuredBaseline);
        // Resetting strategy means a later reader of the shared result does not see this call's
        // value.
        result.strategy = 0;
        return result.needsSolverPass;
    }

    /**
     * The TypedArray must not be read after this, and calling it twice on one holder recycles the
     * same array twice.
     */
    public void recycleAttributes() {
        ((TypedArray) this.second).recycle();
    }

    public void layoutWidget(WidgetContainer container, int level, int width, int height) {
        int minWidth = container.minWidth;
        int minHeight = container.minHeight;
        // The minimum sizes are cleared while the new width and height are set, then restored with
        // negatives clamped to 0. For example, a minWidth of -5 comes back as 0.
        container.minWidth = 0;
        container.minHeight = 0;
        container.setWidth(width);
        container.setHeight(height);
        if (minWidth < 0) {
            container.minWidth = 0;
        } else {
            container.minWidth = minWidth;
        }
        if (minHeight < 0) {
            container.minHeight = 0;
        } else {
            container.minHeight = minHeight;
        }
        // The layout pass runs on the root stored in third, not on the container passed in.
        WidgetContainer root = (WidgetContainer) this.third;
        root.passLevel = level;
        root.layout();
    }

    public void collectMatchConstraintChildren(WidgetContainer container) {
        ((ArrayList) this.first).clear();
        int size = container.children.size();
        for (int i = 0; i < size; i++) {
            Widget child = (Widget) container.children.get(i);
            SizeBehaviour[] behaviours = child.behaviours;
            SizeBehaviour horizontal = behaviours[0];
            SizeBehaviour matchConstraint = SizeBehaviour.MATCH_CONSTRAINT;
            // A child is kept if either axis is MATCH_CONSTRAINT.
            if (horizontal == matchConstraint || behaviours[1] == matchConstraint) {
                ((ArrayList<Object>) this.first).add(child);
            }
        }
        // Marks the container's graph dirty after each collection.
        container.graph.dirty = true;
    }

    @Override
    public String toString() {
        // Only kinds 5, 8 and 9 have a custom format. Each format casts the slots to the types
        // that kind expects, and every other kind uses Object.toString.
        switch (this.kind) {
            case 5:
                StringBuilder sb = new StringBuilder();
                sb.append("CachedKaStat{");
                sb.append("successCnt=");
                sb.append((AtomicInteger) this.first);
                sb.append(", failCnt=");
                sb.append((AtomicInteger) this.second);
                sb.append(", firstCacheTime=");
                sb.append((AtomicLong) this.third);
                sb.append('}');
                return sb.toString();
            case 8:
                StringBuilder builder = new StringBuilder();
                builder.append("updateStrategy: ");
                builder.append((String) this.third);
                builder.append(" sha256:");
                builder.append((String) this.first);
                builder.append(" sourceUrl:");
                builder.append((String) this.second);
                return builder.toString();
            case 9:
                return String.format("<UrlConnectionConfigure url=%s headers=%s>", (String) this.first, (Map) this.third);
            default:
                return super.toString();
        }
    }

}
