/*
 * Builds three ThinkingPrefsStorage wrappers over the inherited storedSharedPrefs and hands them
 * out by integer type code. The fields stay null until createStorage has run, and any code other
 * than 9, 5 or 4 yields null.
 */
package cn.thinkingdata.analytics.persistence;

import android.content.Context;

import cn.thinkingdata.core.sp.AbstractStoragePlugin;
import cn.thinkingdata.core.sp.SharedPreferencesStorage;
import cn.thinkingdata.core.utils.ProcessUtil;

import util.ToStringHelper;

public final class ThinkingStoragePlugin extends AbstractStoragePlugin {

    public ThinkingPrefsStorage randomIdStorage;
    public ThinkingPrefsStorage defaultStorage;
    public ThinkingPrefsStorage lastInstallTimeStorage;

    public ThinkingStoragePlugin(Context context, String instanceName) {
        super(context, instanceName);
    }


    @Override
    public final void createStorage(Context context) {
        this.randomIdStorage = new ThinkingPrefsStorage(storedSharedPrefs, "randomID", 6);
        this.defaultStorage = new ThinkingPrefsStorage(storedSharedPrefs);

        String currentProcessName;
        try {
            // When the process name lookup throws, an empty name stands in, so
            // lastInstallTimeStorage is still created rather than left null.
            currentProcessName = ProcessUtil.getCurrentProcessName(context);
        } catch (Exception e) {
            e.printStackTrace();
            currentProcessName = "";
        }

        // The key for this storage is derived from the current process name together with the
        // fixed suffix.
        lastInstallTimeStorage = new ThinkingPrefsStorage(storedSharedPrefs, ToStringHelper.withSuffix(currentProcessName, "_lastInstallTime"), 2);

    }

    @Override
    public final SharedPreferencesStorage getSharePreferenceStorage(int type) {

        // Example: type 9 returns randomIdStorage, 4 returns lastInstallTimeStorage, and 7 returns
        // null.
        switch (type) {
            case 9:
                return this.randomIdStorage;
            case 5:
                return this.defaultStorage;
            case 4:
                return this.lastInstallTimeStorage;
            default:
                return null;
        }
    }
}
