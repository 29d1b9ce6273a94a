/*
 * Forwards analytics events to MobclickAgent, holding them in a bounded buffer until onSdkReady
 * supplies a context. appContext doubles as the readiness flag. track checks it under lock, and
 * onSdkReady sets it and drains the buffer under the same lock. onSdkReady then sends the backlog,
 * syncs the account and flushes AttributionReporter. syncAccount is meant to be called again on
 * login changes, and it re-signs the SDK only when the derived id differs from boundAccount.
 */
package com.lorrizo.voca.model.manager

import android.content.Context
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AttributionEvent
import com.lorrizo.voca.model.network.AppGraph
import com.umeng.analytics.MobclickAgent
import com.lorrizo.helper.utils.AppTokenProvider

/**
 * UMeng 埋点公开入口（[UmengEventParams] 构造参数，此处只负责投递）。
 *
 *   - SDK 就绪（[onSdkReady]）→ 排水入队事件 + 同步登录账号。
 *   - [syncAccount] 幂等追账号，账号切换后冲归因队列。
 *
 * 账号真变化才重报，登出 onProfileSignOff。
 * [track] 在 SDK 就绪前进入内存队列。
 */
object UmengAnalytics {

    private const val TAG = "UmengAnalytics"

    // SDK 就绪前的待排事件缓冲；SDK 就绪后整体排水。
    private const val PENDING_CAPACITY = 32
    private val lock = Any()
    private val pending = PendingEventBuffer<Pair<String, Map<String, Any>>>(capacity = PENDING_CAPACITY)

    @Volatile
    private var appContext: Context? = null

    /**
     * Null until the first successful sync, so the first call always reaches the SDK, even when
     * the id is blank and the result is a sign-off.
     */
    @Volatile
    private var boundAccount: String? = null

    val isReady: Boolean get() = appContext != null

    /**
     * SDK 就绪：绑应用上下文、排水启动期积压事件、同步账号。
     */
    fun onSdkReady(context: Context) {
        // Setting the context and draining in one locked block means an event from track either
        // lands in the backlog or is sent directly. The sends themselves run outside the lock.
        val backlog = synchronized(lock) {
            appContext = context.applicationContext
            pending.drain()
        }
        for (pair in backlog) send(pair.first, pair.second)
        syncAccount()
        AttributionReporter.flush("sdk_ready")
    }

    /**
     * 同步 SDK 账号绑定（登录 / 登出 / 账号切换）。幂等（账号未变即返回）。
     * 账号切换时冲一次归因队列。
     */
    fun syncAccount() {
        val ctx = appContext ?: return
        val uid = runCatching { AppGraph.sessionStore.current().uid }.getOrNull().orEmpty()
        val id = tdAccountIdFor(uid, AppTokenProvider.token(ctx))
        if (id == boundAccount) return
        val previous = boundAccount
        runCatching {
            if (id.isBlank()) MobclickAgent.onProfileSignOff() else MobclickAgent.onProfileSignIn(id)
        }.onSuccess {
            boundAccount = id
            // Flushes only on a change between two non-blank ids. A first sign-in from null or
            // blank does not flush, and neither does a sign-out.
            if (!previous.isNullOrBlank() && id.isNotBlank()) {
                AttributionReporter.flush("account_switch")
            }
        }.onFailure {
            // boundAccount stays unchanged on failure, so the next syncAccount retries the same
            // id.
            Logger.e(TAG, "sync account failed: ${it.message}")
        }
    }

    /** The account the SDK is signed in under: the uid, else the device token (blank: signed off). */
    private fun tdAccountIdFor(uid: String, token: String?): String = uid.ifBlank { token.orEmpty() }

    /** 普通业务埋点。SDK 就绪前入队，运行期直发。 */
    fun track(event: String, params: Map<String, Any> = emptyMap()) {
        synchronized(lock) {
            if (appContext == null) {
                pending.add(Pair(event, params))
                return
            }
        }
        send(event, params)
    }

    /**
     * 归因事件投递：按 DTO type 映射事件名后直达 SDK。
     * @return true=已投递，false=未知 type、SDK 未就绪或投递失败
     */
    fun trackAttribution(event: AttributionEvent): Boolean {
        // Unlike track, this never queues: before onSdkReady, send returns false and the event is
        // dropped.
        val name = UmengEventParams.attributionEventName(event.type) ?: return false
        return send(name, UmengEventParams.attribution(event))
    }

    /** 注册事件：register_method 由 accountType 决定，register_time=毫秒时间戳。 */
    fun trackUserRegister(accountType: Int) {
        track(
            "um_onUMengUserRegister",
            UmengEventParams.register(accountType, System.currentTimeMillis()),
        )
    }

    private fun send(event: String, params: Map<String, Any>): Boolean {
        val ctx = appContext ?: return false
        return runCatching {
            if (params.isEmpty()) {
                MobclickAgent.onEvent(ctx, event)
            } else if (params.values.all { it is String }) {
                MobclickAgent.onEvent(ctx, event, params.mapValues { it.value.toString() })
            } else {
                MobclickAgent.onEventObject(ctx, event, params)
            }
        }.onFailure {
            Logger.e(TAG, "onEvent $event failed: ${it.message}")
        }.isSuccess
    }
}
