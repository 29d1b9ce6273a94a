/*
 * Stand-in for the Umeng SDK (com.umeng.umsdk common 9.8.9 and push 6.0.1), written from the app's
 * callers: the served jars do not load on a JVM (most of their classes fail bytecode verification:
 * class version 51 without stack map frames), so neither Robolectric nor the tests can use them.
 * Umeng's analytics and push servers are not here: nothing is sent, registration and aliases fail.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

/** Analytics calls: Umeng's collector is not here, so each event is only logged. */
public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onProfileSignIn(String id) {
        Log.i(TAG, "sign in " + id);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "sign off");
    }

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    public static void onEventObject(Context context, String event, Map<String, Object> params) {
        Log.i(TAG, event + " " + params);
    }
}
