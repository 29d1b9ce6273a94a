/*
 * Receives WeChat SDK callbacks for login and mini-program launches and passes auth results to
 * WechatAuthManager. Each delivered intent, from onCreate or onNewIntent, goes through
 * handleAuthIntent to the API's handleIntent, which calls back onReq or onResp on this activity.
 * Every path ends in finish().
 */
package com.lorrizo.voca.cn.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.auth.WechatAuthManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * A null intent or an API that ensureApi cannot provide ends the activity without dispatch.
     */
    fun handleAuthIntent(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }
        val api = WechatAuthManager.ensureApi(this)
        if (api == null) {
            Logger.e(TAG, "wechat api not initialized")
            finish()
            return
        }
        api.handleIntent(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleAuthIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent, not the one the activity was started
        // with.
        setIntent(intent)
        handleAuthIntent(intent)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp == null) {
            finish()
            return
        }
        Logger.i(TAG, "onResp type=${resp.type} errCode=${resp.errCode} errStr=${resp.errStr}")
        // Only login responses that carry the auth code and state reach WechatAuthManager;
        // mini-program responses are only logged.
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH && resp is SendAuth.Resp) {
            WechatAuthManager.onAuthResp(resp.errCode, resp.code, resp.state)
        }
        if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && resp is WXLaunchMiniProgram.Resp) {
            Logger.i(TAG, "miniprogram resp errCode=${resp.errCode} errStr=${resp.errStr} extMsg=${resp.extMsg}")
        }
        finish()
    }

    private companion object {
        const val TAG = "WXEntryActivity"
    }
}
