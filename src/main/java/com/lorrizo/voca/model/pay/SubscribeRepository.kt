/*
 * Places WeChat pay requests with the backend: a one-time purchase returns a PayOrder.Wechat ready
 * to launch, and an auto-renew subscription returns a pre-entrust outcome. Both fetch the app
 * token from the context and send the plan's code. A response without data raises
 * IllegalStateException carrying rmsg.
 */
package com.lorrizo.voca.model.pay

import android.content.Context
import app.store.StoreRatingLauncher
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.request.api.ApiService
import com.lorrizo.request.data.PreEntrustOutcome
import com.lorrizo.request.data.WxPayOnceRequest
import com.lorrizo.request.data.WxPayPreEntrustRequest

class SubscribeRepository(
    private val api: ApiService,
    private val context: Context,
) {
    /**
     * Each code is sent as the plan field of requests and is also matched against server price
     * rows in PlanPrices.fromApi.
     */
    enum class Plan(val code: String) {
        MONTHLY("MONTHLY"),
        QUARTERLY("QUARTERLY"),
        YEARLY("YEARLY"),
        PERMANENT("PERMANENT"),
    }

    /** 一次性买断下单。 */
    suspend fun payOnceWechat(plan: Plan): PayOrder.Wechat {
        val token = AppTokenProvider.getAppToken(context)
        // The same flag picks the ZhuoyiTong pay type and sets bypassEnvCheck on the returned
        // order.
        val isZhuoyi = StoreRatingLauncher.isZhuoyiEnv(context)
        // Outside that environment an empty pay type is sent.
        val payType = if (isZhuoyi) "ZhuoyiTong" else ""
        val resp = api.wxPayOnce(WxPayOnceRequest(token, plan.code, payType))
        val r = resp.data
            ?: error("wxPayOnce empty data: rmsg=${resp.rmsg}")
        // A blank prepayId fails with IllegalArgumentException instead of producing an order that
        // cannot be paid.
        require(r.prepayId.isNotBlank()) { "wxPayOnce returned empty prepayId" }
        // A blank packageValue falls back to Sign=WXPay, and expectContract stays false because a
        // one-time purchase signs no contract.
        return PayOrder.Wechat(
            bizOrderId = r.outTradeNo,
            appId = r.appId,
            partnerId = r.partnerId,
            prepayId = r.prepayId,
            packageValue = r.packageValue.ifBlank { "Sign=WXPay" },
            nonceStr = r.nonceStr,
            timeStamp = r.timeStamp,
            sign = r.sign,
            scene = PayScene.NORMAL,
            planId = plan.code,
            expectContract = false,
            bypassEnvCheck = isZhuoyi,
        )
    }

    /**
     * 自动续费订阅预签约。
     *
     * 返回 [PreEntrustOutcome] 3 态：
     * - [PreEntrustOutcome.LaunchSign] : 拉起小程序签约
     * - [PreEntrustOutcome.RetryDispatched] : 已派发
     * - [PreEntrustOutcome.Rejected] : 后端拒绝，附带失败码与失败信息
     */
    suspend fun preEntrustWechat(plan: Plan): PreEntrustOutcome {
        val token = AppTokenProvider.getAppToken(context)
        val resp = api.wxPayPreEntrust(WxPayPreEntrustRequest(token, plan.code))
        val data = resp.data
            ?: error("wxPayPreEntrust empty data: rmsg=${resp.rmsg}")
        // Branch order matters: a dispatched response wins even if it also carries a fail message,
        // and a fail message wins over missing mini-program parameters.
        return when {
            data.dispatched ->
                PreEntrustOutcome.RetryDispatched(data.contractId, data.outTradeNo)
            data.failMsg.isNotBlank() ->
                PreEntrustOutcome.Rejected(data.failCode, data.failMsg)
            // Only a response that is neither dispatched nor rejected needs both mini-program
            // fields; if either is blank, it throws IllegalArgumentException.
            data.miniprogramUsername.isBlank() || data.miniprogramPath.isBlank() ->
                throw IllegalArgumentException("wxPayPreEntrust returned empty miniprogram params")
            else ->
                PreEntrustOutcome.LaunchSign(data.miniprogramUsername, data.miniprogramPath)
        }
    }

}
