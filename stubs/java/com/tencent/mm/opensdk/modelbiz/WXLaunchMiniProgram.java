/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), written from the app's callers: the
 * served wechat-sdk-android 6.8.34 jar does not load on a JVM (96 of its classes fail bytecode
 * verification: class version 51 without stack map frames), so neither Robolectric nor the tests can
 * use it. The WeChat it stands in for is installed and its user declines every request: each is
 * answered as cancelled through the app's entry activity, so nothing is ever signed in or paid.
 */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Opening a WeChat mini-program (the auto-renew signing page). */
public final class WXLaunchMiniProgram {
    private WXLaunchMiniProgram() {
    }

    public static final class Req extends BaseReq {
        public static final int MINIPTOGRAM_TYPE_RELEASE = 0;

        public String userName;
        public String path;
        public int miniprogramType = MINIPTOGRAM_TYPE_RELEASE;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM;
        }
    }

    public static final class Resp extends BaseResp {
        public String extMsg;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM;
        }
    }
}
