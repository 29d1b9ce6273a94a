/*
 * Stand-in for the Umeng SDK (com.umeng.umsdk common 9.8.9 and push 6.0.1), written from the app's
 * callers: the served jars do not load on a JVM (most of their classes fail bytecode verification:
 * class version 51 without stack map frames), so neither Robolectric nor the tests can use them.
 * Umeng's analytics and push servers are not here: nothing is sent, registration and aliases fail.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

/** The push client. Umeng's push server is not here: registering and aliases fail. */
public final class PushAgent {
    private static final String UNAVAILABLE = "push service unavailable";
    private static volatile PushAgent instance;

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            synchronized (PushAgent.class) {
                if (instance == null) instance = new PushAgent();
            }
        }
        return instance;
    }

    /** With no push server, no message arrives for the handler. */
    public void setMessageHandler(UmengMessageHandler handler) {
    }

    private volatile UmengNotificationClickHandler clickHandler;

    /** With no push server, no notification is shown, so none is tapped; the handler is only kept. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", UNAVAILABLE);
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        Log.i("PushAgent", "setAlias " + type + "=" + alias + ": " + UNAVAILABLE);
        callback.onMessage(false, UNAVAILABLE);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, UNAVAILABLE);
    }
}
