/*
 * Collects static helpers. The first group maps View visibility to state codes (1 REMOVED, 2
 * VISIBLE, 3 GONE, 4 INVISIBLE), applies codes to views and names them for logs. The rest are a
 * reflective clone with unchecked rethrow, StringBuilder concatenation shortcuts, profile-row
 * binding setters, and logging wrappers that build a message and send it to android Log, AlivcLog
 * or LogUtil under the given tag.
 */
package app.fragment.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lorrizo.voca.databinding.FragmentProfileBindingImpl;
import com.lorrizo.voca.databinding.ItemProfileRowBinding;
import com.ss.bytertc.engine.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;


import org.webrtc.aoq.utils.AlivcLog;

public abstract class FragmentUtils {
    public static int computeFinalState(View view) {
        // A VISIBLE view with alpha 0 counts as INVISIBLE (4). Alpha 0 with GONE still gives 3,
        // and alpha 0.5 with VISIBLE gives 2.
        return (view.getAlpha() != 0.0f || view.getVisibility() != 0) ? convertVisibility(view.getVisibility()) : 4;
    }

    /**
     * Only VISIBLE (0), INVISIBLE (4) and GONE (8) are accepted; any other value throws
     * IllegalArgumentException.
     */
    public static int convertVisibility(int i) {
        if (i == 0) {
            return 2;
        }
        if (i == 4) {
            return 4;
        }
        if (i == 8) {
            return 3;
        }
        throw new IllegalArgumentException("Unknown visibility " + i);
    }

    /**
     * State codes 1 to 4 (see visibilityName) become 0 to 3: remove, VISIBLE, GONE and INVISIBLE.
     * Any other code leaves the view unchanged.
     */
    public static final void applyVisibility(int i, View view) {
        int state = i - 1;
        // Removal needs a parent: a view that is already detached is left alone without logging.
        if (state == 0) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                // Messages are logged only when FragmentManager has verbose logging (level 2)
                // enabled.
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + viewGroup);
                }
                viewGroup.removeView(view);
                return;
            }
            return;
        }
        if (state == 1) {
            if (FragmentManager.isLoggingEnabled(2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
            }
            view.setVisibility(0);
            return;
        }
        if (state == 2) {
            if (FragmentManager.isLoggingEnabled(2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
            }
            view.setVisibility(8);
            return;
        }
        if (state != 3) {
            return;
        }
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
        }
        view.setVisibility(4);
    }

    /**
     * An unknown code gives the text "null", not a null reference.
     */
    public static String visibilityName(int i) {
        if (i == 1) {
            return "REMOVED";
        }
        if (i == 2) {
            return "VISIBLE";
        }
        if (i == 3) {
            return "GONE";
        }
        if (i != 4) {
            return "null";
        }
        return "INVISIBLE";
    }

    public static String operationName(int i) {
        // Codes 1, 2 and 3 give NONE, ADDING and REMOVING; anything else gives the text "null".
        return i != 1 ? i != 2 ? i != 3 ? "null" : "REMOVING" : "ADDING" : "NONE";
    }

    public static ClassCastException classCastException(ArrayList arrayList, int i) {
        // Calling getClass fails with NullPointerException for a null element and
        // IndexOutOfBoundsException for a bad index. Otherwise a message-less ClassCastException
        // is returned, not thrown, and the caller must throw it.
        arrayList.get(i).getClass();
        return new ClassCastException();
    }

    public static Object cloneObject(Object obj) {
        // Object.clone() is protected, so it is reached reflectively; its exceptions are rethrown unchanged.
        try {
            // The object's class must implement Cloneable; if it does not, the
            // CloneNotSupportedException from Object.clone arrives wrapped and is unwrapped below.
            Method cloneMethod = Object.class.getDeclaredMethod("clone");
            cloneMethod.setAccessible(true);
            return cloneMethod.invoke(obj);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw rethrow(e);
        }
    }

    public static String concatIntPair(int i, int i2, String str, String str2, String str3) {
        // Arguments appear in the output in a different order than declared: (3, 7, "a=", ", b=",
        // ")") gives "a=3, b=7)".
        return new StringBuilder(str).append(i).append(str2).append(i2).append(str3).toString();
    }

    public static String concatLong(long j, String str) {
        // (5, "n=") gives "n=5".
        return new StringBuilder(str).append(j).toString();
    }

    public static String concatObject(Object obj, String str) {
        return new StringBuilder(str).append(obj).toString();
    }

    public static String concatWord(String str, Object item, String str2) {
        return new StringBuilder(str).append(item).append(str2).toString();
    }

    /**
     * The passed builder is changed, and its full text, including anything already in it, is
     * returned.
     */
    public static String appendTwo(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static String appendBoolean(StringBuilder sb, boolean z, String str) {
        sb.append(z);
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder buildIntPairBuilder(int i, int i2, String str, String str2, String str3) {
        return new StringBuilder(str).append(i).append(str2).append(i2).append(str3);
    }

    public static StringBuilder buildIntBuilder(int i, String str, String str2) {
        return new StringBuilder(str).append(i).append(str2);
    }

    public static StringBuilder buildMixedBuilder(int i, String str, String str2, String str3, String str4) {
        // The int comes after the first three strings: (9, "x", "y", "z", "!") gives "xyz9!".
        return new StringBuilder(str).append(str2).append(str3).append(i).append(str4);
    }

    public static StringBuilder buildStringBuilder(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5);
    }

    public static HashMap newSingleEntryMap(String str, String str2) {
        // The result is a mutable HashMap, so callers can add to it; HashMap also allows null keys
        // and values.
        HashMap hashMap = new HashMap();
        hashMap.put(str, str2);
        return hashMap;
    }

    public static void bindTitle(FragmentProfileBindingImpl fragmentProfileBindingImpl, int i, ItemProfileRowBinding itemProfileRowBinding) {
        // The string resource is resolved through the binding root's resources, so the root must
        // already exist.
        itemProfileRowBinding.setTitle(fragmentProfileBindingImpl.getRoot().getResources().getString(i));
    }

    public static void bindIcon(FragmentProfileBindingImpl fragmentProfileBindingImpl, int i, ItemProfileRowBinding itemProfileRowBinding) {
        // AppCompatResources is used to load the drawable by id with the binding root's context.
        itemProfileRowBinding.setIcon(AppCompatResources.getDrawable(fragmentProfileBindingImpl.getRoot().getContext(), i));
    }

    public static void logInfoWithCode(int i, String str, String str2) {
        // The last string is the tag, and the message is the prefix followed by the code.
        AlivcLog.i(str2, new StringBuilder(str).append(i).toString());
    }

    public static void logError(Exception exc, StringBuilder sb, String str) {
        // The builder is changed. A null exception message adds the text "null".
        sb.append(exc.getMessage());
        Log.e(str, sb.toString());
    }

    public static void logAlivcError(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        AlivcLog.e(str, sb.toString());
    }

    public static void logErrorWithCause(String str, Exception exc, String str2) {
        // The exception's toString is appended, giving its class name and message, but no stack
        // trace is logged.
        Log.e(str2, new StringBuilder(str).append(exc).toString());
    }

    public static void logJsonParseException(String str, String str2, String str3, JsonParseException jsonParseException) {
        // The throwable is passed to Log.e so its stack trace is logged with the message.
        Log.e(str3, new StringBuilder(str).append(str2).toString(), jsonParseException);
    }

    public static void logJsonSyntaxException(String str, String str2, String str3, JsonSyntaxException jsonSyntaxException) {
        Log.e(str3, new StringBuilder(str).append(str2).toString(), jsonSyntaxException);
    }

    public static void logIoException(String str, String str2, String str3, IOException iOException) {
        Log.e(str3, new StringBuilder(str).append(str2).toString(), iOException);
    }

    public static void logAlivcInfo(StringBuilder sb, int i, String str) {
        sb.append(i);
        AlivcLog.i(str, sb.toString());
    }

    public static void logHmsError(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        Log.e(str, sb.toString());
    }

    /**
     * Appends to the caller's builder and returns nothing, so the caller reads the builder
     * afterwards.
     */
    public static void appendAll(StringBuilder sb, int i, String str, int i2, String str2) {
        sb.append(i);
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
    }

    public static void logHmsInfo(int i, String str, String str2) {
        Log.i(str2, new StringBuilder(str).append(i).toString());
    }

    public static void logRtcError(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        LogUtil.e(str, sb.toString());
    }

    /** Throws any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original throwable propagates unchanged.
        // The RuntimeException return type lets callers write "throw rethrow(e)" so the call ends
        // their method.
        throw (T) thrown;
    }
}
