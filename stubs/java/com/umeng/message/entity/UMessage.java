/*
 * Stand-in for the Umeng SDK (com.umeng.umsdk common 9.8.9 and push 6.0.1), written from the app's
 * callers: the served jars do not load on a JVM (most of their classes fail bytecode verification:
 * class version 51 without stack map frames), so neither Robolectric nor the tests can use them.
 * Umeng's analytics and push servers are not here: nothing is sent, registration and aliases fail.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

/** A push message, read from its JSON form. */
public class UMessage {
    public final JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
    }
}
