/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), written from the app's callers: the
 * served wechat-sdk-android 6.8.34 jar does not load on a JVM (96 of its classes fail bytecode
 * verification: class version 51 without stack map frames), so neither Robolectric nor the tests can
 * use it. The WeChat it stands in for is installed and its user declines every request: each is
 * answered as cancelled through the app's entry activity, so nothing is ever signed in or paid.
 */
package com.tencent.mm.opensdk.modelbase;

/** WeChat's answer to a request: its command type and an error code (ErrCode) with text. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
