/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), written from the app's callers: the
 * served wechat-sdk-android 6.8.34 jar does not load on a JVM (96 of its classes fail bytecode
 * verification: class version 51 without stack map frames), so neither Robolectric nor the tests can
 * use it. The WeChat it stands in for is installed and its user declines every request: each is
 * answered as cancelled through the app's entry activity, so nothing is ever signed in or paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Creates the handle on an installed WeChat whose user declines: each request it takes is answered
 * as cancelled by starting the app's wxapi entry activity, whose handleIntent hands the answer on.
 */
public final class WXAPIFactory {
    /** The API level this WeChat speaks: the lowest that the app's payment asks for. */
    private static final int SUPPORTED_API = 637534211;

    // What the answering intent carries: the request's command type and transaction, the error
    // code, and a sign-in request's state.
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";
    private static final String EXTRA_STATE = "wxapi_resp_state";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORTED_API;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null) {
                    return false;
                }
                // Payments are answered to WXPayEntryActivity, the rest to WXEntryActivity; an
                // app that declares no such activity cannot be answered.
                String entry = app.getPackageName() + (req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX
                        ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
                ComponentName component = new ComponentName(app.getPackageName(), entry);
                try {
                    app.getPackageManager().getActivityInfo(component, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                // The user declines: the answer is a cancel, whatever the request.
                final Intent answer = new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_TYPE, req.getType())
                        .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
                        .putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                }
                // WeChat answers later, from its own process: never within this call.
                new Handler(Looper.getMainLooper()).post(() -> app.startActivity(answer));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only an intent that carries WeChat's answer is handled.
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE) || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp;
                switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        SendAuth.Resp auth = new SendAuth.Resp();
                        auth.state = intent.getStringExtra(EXTRA_STATE);
                        resp = auth;
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        resp = new PayResp();
                        break;
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                        resp = new WXLaunchMiniProgram.Resp();
                        break;
                    default:
                        return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
