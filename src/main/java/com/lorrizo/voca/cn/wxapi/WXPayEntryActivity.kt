/*
 * Receives the WeChat Pay result that the SDK delivers to this activity and forwards it to
 * PayManager. Intents from onCreate and onNewIntent go through handlePayIntent to WechatPayer.api,
 * which calls back onResp on this activity; without that API, or with a null intent, the activity
 * just finishes.
 */
package com.lorrizo.voca.cn.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.pay.channel.WechatPayer
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    fun handlePayIntent(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }
        val api = WechatPayer.api
        if (api == null) {
            Logger.e(TAG, "wechat api not initialized")
            finish()
            return
        }
        api.handleIntent(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlePayIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handlePayIntent(intent)
    }

    /**
     * Unlike onResp, a request callback does not finish the activity.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp == null) {
            finish()
            return
        }
        Logger.i(TAG, "onResp type=${resp.type} errCode=${resp.errCode} errStr=${resp.errStr}")
        // Only pay responses reach PayManager, as an error code and message; other types are
        // logged, then the activity finishes.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayManager.notifyWechatResp(resp.errCode, resp.errStr)
        }
        finish()
    }

    private companion object {
        const val TAG = "WXPayEntryActivity"
    }
}
