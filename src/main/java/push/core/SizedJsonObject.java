/*
 * Extends JSONObject to keep a running estimate of its JSON text length. Each put records the
 * length of that key's "name":value text in keySizes, and remove or a null put drops the entry.
 * estimateSize then adds braces and commas. Nested SizedValue objects contribute their own
 * estimate.
 */
package push.core;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带序列化尺寸的 JSONObject 实现
 */
public final class SizedJsonObject extends JSONObject implements SizedValue {

    /**
     * Per-key lengths in insertion order; keys with an empty name are stored in the JSON but not
     * tracked here.
     */
    public final LinkedHashMap<String, Integer> keySizes = new LinkedHashMap<String, Integer>();

    // 两个大括号，加上各键值对的长度，再加上键值对之间的逗号。
    @Override
    public final int estimateSize() {
        int estimate = 2;
        for (Integer val : keySizes.values()) {
            estimate += val;
        }
        // For {"ab":12} this gives 2 + 7 + 0 = 9, and each further key adds one comma.
        return estimate + (length() > 0 ? length() - 1 : 0);
    }

    @Override
    public final JSONObject put(String name, int value) throws JSONException {
        if (!TextUtils.isEmpty(name)) {
            // Example: put("ab", 12) records 2 + 2 + 2 + 1 = 7, the length of "ab":12 including
            // the key's quotes and the colon.
            keySizes.put(name, name.length() + String.valueOf(value).length() + 2 + 1);
        }
        return super.put(name, value);
    }

    @Override
    public final JSONObject put(String name, long value) throws JSONException {
        if (!TextUtils.isEmpty(name)) {
            keySizes.put(name, name.length() + String.valueOf(value).length() + 2 + 1);
        }
        return super.put(name, value);
    }

    @Override
    public final JSONObject put(String name, double value) throws JSONException {
        if (!TextUtils.isEmpty(name)) {
            keySizes.put(name, name.length() + String.valueOf(value).length() + 2 + 1);
        }
        return super.put(name, value);
    }

    @Override
    public final JSONObject put(String name, Object value) throws JSONException {
        // super.put runs first, so a rejected put leaves keySizes unchanged. A null value removes
        // the mapping in JSONObject, and the entry is removed here to match.
        final JSONObject retVal = super.put(name, value);
        if (value == null) {
            keySizes.remove(name);
        }
        if (!TextUtils.isEmpty(name) && value != null) {
            if (value instanceof SizedValue) {
                keySizes.put(name, name.length() + ((SizedValue) value).estimateSize() + 2 + 1);
            } else {
                // Other objects are counted as a quoted string in UTF-8 bytes: put("k", "hé")
                // records 1 + 2 + 3 + 2 + 1 = 9.
                keySizes.put(name, name.length() + 2 + String.valueOf(value).getBytes(StandardCharsets.UTF_8).length + 2 + 1);
            }
        }
        return retVal;
    }

    @Override
    public final JSONObject put(String name, boolean value) throws JSONException {
        if (!TextUtils.isEmpty(name)) {
            keySizes.put(name, name.length() + String.valueOf(value).length() + 2 + 1);
        }
        return super.put(name, value);
    }

    @Override
    public final Object remove(String name) {
        keySizes.remove(name);
        return super.remove(name);
    }
}
