/*
 * Sends a WeChat payment through the SDK and suspends until its asynchronous callback arrives.
 * init must register an IWXAPI first, otherwise pay fails at once. pay stores a Pending holding a
 * CompletableDeferred in a shared AtomicReference and then calls sendReq. onResp or
 * expediteTimeout later takes that entry and completes it. If neither does so within the time
 * limit, pay returns Pending.
 */
package com.lorrizo.voca.model.pay.channel

import android.content.Context
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.pay.PayChannel
import com.lorrizo.voca.model.pay.PayOrder
import com.lorrizo.voca.model.pay.PayResult
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicReference

/**
 * 微信支付。
 *
 * `order.bypassEnvCheck=true` 时跳过微信安装/版本检测。
 */
object WechatPayer {

    private const val TAG = "WechatPayer"

    /** `onResp` 必须在此时间窗内回调，否则降级 Pending。 */
    private const val WECHAT_SDK_TIMEOUT_MS = 5 * 60_000L

    /** 当前在飞的支付请求。只允许一条，新请求会以 Failure 顶掉旧的。 */
    data class Pending(
        val bizOrderId: String,
        val deferred: CompletableDeferred<PayResult?>,
    )

    /**
     * Shared by the suspended pay caller and the callback paths. Each side claims the entry with
     * getAndSet(null), so only one of them completes a given deferred.
     */
    private val pending = AtomicReference<Pending?>(null)

    /**
     * Volatile so that callbacks on other threads see what init wrote. api and currentAppId are
     * still written as two separate steps.
     */
    @Volatile
    var api: IWXAPI? = null
        private set
    @Volatile
    private var currentAppId: String? = null

    /**
     * 初始化并注册微信 SDK；appId 未变时不重复注册。
     */
    fun init(context: Context, appId: String) {
        if (appId.isBlank()) {
            Logger.e(TAG, "wechat appId is blank, skip init")
            return
        }
        // Calling init twice with "A" does nothing the second time. Calling it with "A" and then
        // "B" builds and registers a new api. A blank appId leaves the earlier state as it was.
        if (api == null || currentAppId != appId) {
            val newApi = WXAPIFactory.createWXAPI(
                context.applicationContext,
                appId,
                /* checkSignature */ true,
            )
            // The result of registerApp is only logged. The api is stored even when registration
            // returns false.
            val ok = newApi.registerApp(appId)
            api = newApi
            currentAppId = appId
            Logger.i(TAG, "wechat init registered=$ok appId=$appId")
        }
    }

    fun isReady(): Boolean {
        val a = api ?: return false
        // 微信需达到支持支付的最低 SDK 版本
        return a.isWXAppInstalled && a.wxAppSupportAPI >= 637534211
    }

    /**
     * Unlike isReady, this does not check the SDK version.
     */
    fun isInstalled(): Boolean = api?.isWXAppInstalled == true

    /**
     * 微信支付回调结果，按 errCode 映射为 [PayResult]。
     */
    fun onResp(errCode: Int, errStr: String?) {
        // A late or duplicate callback finds null here and is dropped.
        val p = pending.getAndSet(null)
        if (p == null) {
            Logger.i(TAG, "wechat onResp but no pending request, errCode=$errCode")
            return
        }
        // For example, errCode -1 becomes Failure with code "-1" and errStr as its message.
        val res = when (errCode) {
            0 -> PayResult.SdkSuccess(PayChannel.WECHAT, p.bizOrderId)
            -2 -> PayResult.Cancel(PayChannel.WECHAT, p.bizOrderId)
            else -> PayResult.Failure(
                PayChannel.WECHAT, p.bizOrderId,
                code = errCode.toString(), message = errStr,
            )
        }
        p.deferred.complete(res)
    }

    suspend fun pay(order: PayOrder.Wechat): PayResult {
        // The init check runs before bypassEnvCheck is read, so bypass cannot save an
        // uninitialised api.
        val a = api ?: return PayResult.Failure(
            PayChannel.WECHAT, order.bizOrderId, message = "wechat sdk not initialized",
        )
        if (!order.bypassEnvCheck && !isReady()) {
            return PayResult.Failure(
                PayChannel.WECHAT, order.bizOrderId,
                message = "wechat not installed or version too low",
            )
        }

        // 掐掉可能残留的旧 pending，避免 onResp 错位
        pending.getAndSet(null)?.let { old ->
            old.deferred.complete(
                PayResult.Failure(PayChannel.WECHAT, old.bizOrderId, message = "superseded by a new pay request"),
            )
        }
        val deferred = CompletableDeferred<PayResult?>()
        val current = Pending(order.bizOrderId, deferred)
        // Stored before sendReq, so a callback that arrives straight after sending finds this
        // entry.
        pending.set(current)

        // 优先用已注册的 appId，未注册时才用 order.appId
        val initialAppId = currentAppId
        // If currentAppId is "A" and order.appId is "B", "A" is sent. A null or blank currentAppId
        // falls back to order.appId.
        val sendAppId = if (!initialAppId.isNullOrBlank()) initialAppId else order.appId
        if (sendAppId != order.appId) {
            Logger.w(TAG, "wechat order.appId=${order.appId} mismatches currentAppId=$currentAppId, using registered one")
        }

        val req = PayReq().apply {
            appId = sendAppId
            partnerId = order.partnerId
            prepayId = order.prepayId
            packageValue = order.packageValue
            nonceStr = order.nonceStr
            timeStamp = order.timeStamp
            sign = order.sign
        }
        // The return inside onFailure exits pay, so getOrThrow only runs when sendReq did not
        // throw.
        val sent = runCatching { a.sendReq(req) }.onFailure {
            Logger.e(TAG, "wechat sendReq error: ${it.message}")
            pending.set(null)
            return PayResult.Failure(PayChannel.WECHAT, order.bizOrderId, message = it.message, throwable = it)
        }.getOrThrow()

        if (!sent) {
            pending.set(null)
            return PayResult.Failure(
                PayChannel.WECHAT, order.bizOrderId,
                message = "wechat sendReq returned false",
            )
        }

        // compareAndSet clears the entry only if it is still this request's, so a newer request's
        // entry survives.
        return withTimeoutOrNull(WECHAT_SDK_TIMEOUT_MS) { deferred.await() } ?: run {
            pending.compareAndSet(current, null)
            Logger.w(TAG, "wechat onResp timeout bizOrderId=${order.bizOrderId}, fallback to Pending")
            PayResult.Pending(PayChannel.WECHAT, order.bizOrderId)
        }
    }

    /** 立即结束当前等待中的请求，按 Pending 返回。 */
    fun expediteTimeout() {
        // Completing with Pending makes the awaiting pay return Pending at once instead of waiting
        // for the timeout.
        val p = pending.getAndSet(null) ?: return
        Logger.i(TAG, "expediteTimeout bizOrderId=${p.bizOrderId}, completing as Pending")
        p.deferred.complete(PayResult.Pending(PayChannel.WECHAT, p.bizOrderId))
    }
}
