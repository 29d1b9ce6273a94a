/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), written from the app's callers: the
 * served wechat-sdk-android 6.8.34 jar does not load on a JVM (96 of its classes fail bytecode
 * verification: class version 51 without stack map frames), so neither Robolectric nor the tests can
 * use it. The WeChat it stands in for is installed and its user declines every request: each is
 * answered as cancelled through the app's entry activity, so nothing is ever signed in or paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/** The app's handle on WeChat. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
