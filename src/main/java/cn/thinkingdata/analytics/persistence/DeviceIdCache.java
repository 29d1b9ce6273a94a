/*
 * Keeps a per-token cached device id and a stored properties object in a PreferenceStore, and on
 * first read moves an id held by the DeviceIdProvider singleton into this cache. Reads and the
 * move run under readLock, and clearing runs under clearLock.
 */
package cn.thinkingdata.analytics.persistence;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import util.ToStringHelper;

public final class DeviceIdCache {

    public final PreferenceStore store;
    public final Object readLock = new Object();
    public final Object storeLock = new Object();
    public final Object clearLock = new Object();

    public DeviceIdCache(Context context, String token) {
        this.store = new PreferenceStore(context, ToStringHelper.withPrefix("com.thinkingdata.analyse_", token));
    }

    // Moves the id from the provider's storage into this cache when nothing is stored yet.
    public final String getDeviceId(Context context, boolean loadFromProvider) {
        String deviceIdStored;
        synchronized (readLock) {
            // Key 5 defaults to an empty string, which counts as no id. Example: the cache is
            // empty and the provider holds "abc", so "abc" is saved here, the provider's copy is
            // blanked and "abc" is returned; an empty provider leaves "" and nothing is written.
            deviceIdStored = store.get(5, "");

            if (TextUtils.isEmpty(deviceIdStored) && loadFromProvider) {
                deviceIdStored = DeviceIdProvider.getInstance(context).getDeviceId();

                if (!TextUtils.isEmpty(deviceIdStored)) {
                    store.save(5, deviceIdStored);

                    DeviceIdProvider provider = DeviceIdProvider.getInstance(context);
                    // Lock order here is readLock first, then the provider's lock.
                    synchronized (DeviceIdProvider.lock) {
                        provider.store.save(5, "");
                    }
                }
            }
        }
        return deviceIdStored;
    }

    public final void clearStoredProperties() {
        synchronized (clearLock) {
            this.store.save(10, new JSONObject());
        }
    }
}
