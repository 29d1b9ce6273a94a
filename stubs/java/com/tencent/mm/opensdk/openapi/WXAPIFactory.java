/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), written from the app's callers: the
 * served wechat-sdk-android 6.8.34 jar does not load on a JVM (96 of its classes fail bytecode
 * verification: class version 51 without stack map frames), so neither Robolectric nor the tests can
 * use it. WeChat itself (sign-in, payment, mini-programs) is not on this machine: requests are never
 * handed on, so nothing is ever signed in or paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Creates the handle; it looks for the WeChat app on the device and hands nothing on. */
public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Registering is done with the WeChat app, so it fails where WeChat is absent.
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                // No WeChat build whose API level this could read; 0 is below every pay level.
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Nothing here can take the request: no sign-in, payment or mini-program opens.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only WeChat sends responses, and it never runs here.
                return false;
            }
        };
    }
}
