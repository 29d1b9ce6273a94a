/*
 * Stand-in for the Umeng SDK (com.umeng.umsdk common 9.8.9 and push 6.0.1), written from the app's
 * callers: the served jars do not load on a JVM (most of their classes fail bytecode verification:
 * class version 51 without stack map frames), so neither Robolectric nor the tests can use them.
 * Umeng's analytics and push servers are not here: nothing is sent, registration and aliases fail.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Configures the SDK; there is no Umeng server to report to, so it only logs when asked to. */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static volatile boolean logEnabled;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        if (logEnabled) Log.i("UMConfigure", "preInit channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (logEnabled) Log.i("UMConfigure", "init channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
