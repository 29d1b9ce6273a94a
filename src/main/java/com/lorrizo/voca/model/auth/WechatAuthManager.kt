/*
 * Turns WeChat SDK login into one suspend call. sendAuth stores a CompletableDeferred in pending,
 * sends a SendAuth request and waits. onAuthResp, fed from the SDK callback, takes that deferred
 * and completes it with a mapped AuthResult. Both paths first go through ensureApi, which builds
 * the shared IWXAPI from PayManager.wechatAppId. Only one request is awaited at a time; a response
 * that arrives when nothing is pending is dropped.
 */
package com.lorrizo.voca.model.auth

import android.content.Context
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.pay.PayManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 微信 SDK 授权封装：惰性初始化 IWXAPI、发起授权，并把回调按 errCode / code / state
 * 映射为 [AuthResult]。
 */
object WechatAuthManager {

    private val SCOPE = "snsapi_userinfo"

    private val STATE = "voca_wx_login"

    private val TAG = "WechatAuthManager"

    /** 等待授权回调的超时上限，防止 SDK 回调缺失时永久挂起。 */
    private val TIMEOUT_MS = 5 * 60 * 1000L

    /** 单实例 IWXAPI：首次使用时惰性创建，同时把 appId 注册到微信。 */
    @Volatile
    private var api: IWXAPI? = null

    /**
     * 当前进行中的授权请求，[onAuthResp] 据此返回结果。同时只保留一个，新请求会以
     * Failure 结束旧请求。
     */
    private val pending = AtomicReference<CompletableDeferred<AuthResult>?>(null)

    /** 微信授权结果。 */
    sealed interface AuthResult {
        data class Success(val code: String) : AuthResult

        data object Cancel : AuthResult

        data object Denied : AuthResult

        data class Failure(val message: String?) : AuthResult
    }

    /** 惰性创建 + 注册微信 SDK；appId 未配置时返回 null。 */
    fun ensureApi(context: Context): IWXAPI? {
        // A cached instance is returned without reading appId again. A blank appId leaves api
        // null, so the next call tries to create it again.
        api?.let { return it }
        val appId = PayManager.wechatAppId
        if (appId.isBlank()) {
            Logger.e(TAG, "wechat appId is blank, skip init")
            return null
        }
        val created = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        val registered = created.registerApp(appId)
        api = created
        Logger.i(TAG, "wechat auth api registered=$registered appId=$appId")
        return created
    }

    /** 微信是否安装；[context] 仅用于惰性创建 api。 */
    fun isInstalled(context: Context): Boolean {
        return ensureApi(context)?.isWXAppInstalled == true
    }

    /**
     * 微信 SDK 回调入口。errCode 为 0 且 code 非空、state 匹配时生成 Success；-2 取消；
     * -4 拒绝；其余当作 Failure。先取出并清空 pending，再 complete；pending 不存在时丢弃事件。
     */
    fun onAuthResp(errCode: Int, code: String?, state: String?) {
        // getAndSet(null) means each deferred is completed at most once. A duplicate or late
        // response finds null and is only logged.
        val out = pending.getAndSet(null) ?: run {
            Logger.i(TAG, "wechat auth onResp but no pending request, errCode=$errCode")
            return
        }
        val result = when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // ERR_OK still gives Failure when code is blank or state differs from STATE.
                if (!code.isNullOrBlank() && state == STATE) {
                    AuthResult.Success(code)
                } else {
                    AuthResult.Failure("invalid code or state mismatch")
                }
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                AuthResult.Cancel
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                AuthResult.Denied
            }

            else -> {
                AuthResult.Failure("errCode=$errCode")
            }
        }

        out.complete(result)
    }

    /** The authorisation code, or null when the user cancels, denies or the request fails. */
    suspend fun authorize(context: Context): String? =
        (sendAuth(context) as? AuthResult.Success)?.code

    /**
     * 拉起微信授权页并等待 [onAuthResp] 回调结果，超时返回 Failure。先登记 pending 再发请求，
     * 回调即便立即到达也不会丢。[context] 用于首次惰性初始化微信 SDK。
     */
    suspend fun sendAuth(context: Context): AuthResult {
        // When no api is available, the method returns before touching pending, so an earlier
        // request that is still waiting stays registered.
        val wxApi = ensureApi(context)
            ?: return AuthResult.Failure("wechat sdk not initialized")

        // 把任何尚未返回的旧请求以 Failure 结束，防止永久悬挂。
        pending.getAndSet(null)?.complete(AuthResult.Failure("superseded by a new auth request"))

        val out = CompletableDeferred<AuthResult>()
        pending.set(out)

        val req = SendAuth.Req().apply {
            scope = SCOPE
            state = STATE
        }
        // Both a thrown exception and a false return clear pending before returning. A later
        // callback for this failed send is therefore dropped instead of completing a deferred that
        // nobody awaits.
        val sent = runCatching { wxApi.sendReq(req) }.getOrElse { e ->
            pending.set(null)
            Logger.e(TAG, "wechat sendReq error: ${e.message}")
            return AuthResult.Failure(e.message)
        }
        if (!sent) {
            pending.set(null)
            return AuthResult.Failure("wechat sendReq returned false")
        }

        // out.await never yields null, so null here means only that TIMEOUT_MS (300000 ms) ran
        // out. Otherwise the result is whatever onAuthResp or a superseding sendAuth completed out
        // with.
        val result = withTimeoutOrNull(TIMEOUT_MS) {
            out.await()
        } ?: run {
            // 清掉自己这条 pending——但只有 pending 还是自己时才清，避免误清已顶替进来的新请求。
            pending.compareAndSet(out, null)
            Logger.w(TAG, "wechat auth onResp timeout")
            AuthResult.Failure("timeout")
        }

        return result
    }
}
