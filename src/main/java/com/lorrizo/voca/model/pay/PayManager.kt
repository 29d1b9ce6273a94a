/*
 * Runs a two-channel payment flow and reports each stage as an event on a shared flow. pay
 * launches a coroutine that runs the SDK call under a mutex and emits the SDK result. On success
 * or pending it saves the order id, channel and scene to DbStore, then polls the replaceable
 * verifier with backoff for up to 60 seconds. A terminal backend state emits a final event and
 * removes the saved keys; a timeout that still looks pending keeps them, so resumePendingQuery can
 * rebuild a minimal order after a restart and poll again. init must run first, otherwise pay
 * reports Failed at once.
 */
package com.lorrizo.voca.model.pay

import android.app.Activity
import android.content.Context
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.pay.channel.AlipayPayer
import com.lorrizo.voca.model.pay.channel.WechatPayer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.min

/**
 * 支付框架统一入口。
 *
 * 调用方只需：
 * 1. 在 App 启动时完成 [init]，注入微信开放平台 appId；
 * 2. 转入"确认购买"时调用 [pay] 拉起支付；
 * 3. 观察 [events] 流接收阶段事件 → 更新 UI；
 * 4. 冷启动恢复页面调用 [resumePendingQuery]。
 *
 * 设计要点：
 * - **验证器**：[verifier] 默认是 [NoopPayVerifier]，可通过 [setVerifier] 替换。
 * - **状态机**：SDK 返回后发 [PayEvent.SdkReturn]；SDK 成功 / 待定时落地 pending，
 *   再经 [PayEvent.WaitingBackendConfirm] 轮询进入终态事件；
 *   支持 app 崩溃后通过 [resumePendingQuery] 继续轮询。
 * - **并发保护**：单例 [payMutex] 串行化 SDK 支付调用。
 */
object PayManager {

    private const val TAG = "PayManager"
    /**
     * These three keys are written together by persistPending, removed together by clearPending,
     * and read by resumePendingQuery.
     */
    private const val KEY_PENDING_BIZ_ORDER_ID = "pay_pending_biz_order_id"
    private const val KEY_PENDING_CHANNEL = "pay_pending_channel"
    private const val KEY_PENDING_SCENE = "pay_pending_scene"

    /**
     * Total time window for one polling run, measured from entry; it is checked before each
     * attempt and also caps each backoff delay.
     */
    private const val DEFAULT_CONFIRM_BUDGET_MS = 60_000L

    /** 后端确认指数退避：500ms → 1s → 2s → 3s → 5s → 8s → 13s → 20s → 每次 20s。 */
    private val BACKOFF_SCHEDULE_MS = longArrayOf(500, 1_000, 2_000, 3_000, 5_000, 8_000, 13_000, 20_000)

    /**
     * Volatile so a verifier set from any thread is seen by polling coroutines on
     * Dispatchers.Default.
     */
    @Volatile
    private var verifier: PayVerifier = NoopPayVerifier

    /**
     * pay checks this first; init sets it only after the app ids are stored.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * resumePendingQuery copies the current value into its placeholder Wechat order.
     */
    @Volatile
    var wechatAppId: String = ""
        private set

    @Volatile
    private var alipayAppId: String = ""

    /**
     * SupervisorJob keeps one failing pay or resume coroutine from cancelling the others; after
     * shutdown cancels it, coroutines launched here no longer run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The lock covers only the Started emit and the SDK call, so a second pay can reach its SDK
     * while the first is still polling the backend.
     */
    private val payMutex = Mutex()

    /**
     * With no replay, only collectors already subscribed see an event; 32 buffered slots let emit
     * return at once until a slow collector falls 32 events behind, after which emit suspends.
     */
    private val _events = MutableSharedFlow<PayEvent>(
        replay = 0,
        extraBufferCapacity = 32
    )

    /** 业务事件流（含 Started / WaitingBackendConfirm 进度事件）。 */
    val events: SharedFlow<PayEvent> = _events.asSharedFlow()

    /**
     * 替换验证器。默认 [NoopPayVerifier]。
     */
    fun setVerifier(v: PayVerifier) {
        // The polling loop reads the field on every attempt, so a swap also affects a loop already
        // running.
        verifier = v
    }

    /** 提前触发微信支付超时；详见 [WechatPayer.expediteTimeout] */
    fun expediteWechatTimeout() = WechatPayer.expediteTimeout()

    /**
     * 初始化支付框架，请在 App 启动时调用。
     *
     * - [wechatAppId]：微信开放平台签发的 AppID。留空时不初始化微信 SDK。
     * - [alipayAppId]：支付宝开放平台 AppID，目前仅保存。
     */
    fun init(
        context: Context,
        wechatAppId: String = "",
        alipayAppId: String = ""
    ) {
        this.wechatAppId = wechatAppId
        this.alipayAppId = alipayAppId
        // A blank id skips SDK setup but still lets init mark the manager initialized.
        if (wechatAppId.isNotBlank()) {
            WechatPayer.init(context, wechatAppId)
        }
        initialized = true
        Logger.i(TAG, "init wechatAppId=$wechatAppId alipayAppId=$alipayAppId")
    }

    /** 微信是否已安装。 */
    fun isWechatInstalled(): Boolean = WechatPayer.isInstalled()

    /**
     * 把微信 `onResp` 回调转发给 [WechatPayer]。
     */
    fun notifyWechatResp(errCode: Int, errStr: String?) {
        WechatPayer.onResp(errCode, errStr)
    }

    /**
     * 拉起支付入口。
     *
     * 1. 串行获取锁（[payMutex]），发 [PayEvent.Started]；
     * 2. 按 channel 调用对应 Payer.pay(...)，随后释放锁；
     * 3. 收到 SDK 返回立即发 [PayEvent.SdkReturn]；
     * 4. 若 SDK 成功 / 待定则落地 pending 并轮询后端直到终态事件；取消 / 失败则
     *    直接发终态事件。
     */
    fun pay(activity: Activity, order: PayOrder): Job = scope.launch {
        // The check runs inside the coroutine, so the caller always gets a Job and learns of the
        // failure only through events.
        if (!initialized) {
            _events.emit(
                PayEvent.Failed(
                    channel = order.toChannel(),
                    bizOrderId = order.bizOrderId,
                    message = "PayManager is not initialized"
                )
            )
            return@launch
        }

        val channel = order.toChannel()
        // If the event buffer is full, the Started emit suspends while the lock is held, delaying
        // other pay calls.
        val result = payMutex.withLock {
            _events.emit(PayEvent.Started(channel, order.bizOrderId))
            // Payer exceptions become a Failure result; CancellationException is rethrown so
            // cancelling the Job cancels the coroutine instead of reporting a payment failure.
            runCatching {
                when (order) {
                    is PayOrder.Alipay -> AlipayPayer.pay(activity, order)
                    is PayOrder.Wechat -> WechatPayer.pay(order)
                }
            }.getOrElse { throwable ->
                if (throwable is CancellationException) throw throwable
                PayResult.Failure(
                    channel = channel,
                    bizOrderId = order.bizOrderId,
                    message = throwable.message,
                    throwable = throwable
                )
            }
        }
        // Emitted for every SDK result, always before any terminal event for this order.
        _events.emit(PayEvent.SdkReturn(channel, order.bizOrderId, result))

        // SdkSuccess and Pending are both treated as unconfirmed; only the backend poll decides
        // the outcome.
        when (result) {
            is PayResult.SdkSuccess, is PayResult.Pending -> {
                // Saved before polling starts, so a crash mid-poll leaves keys for
                // resumePendingQuery; a failed write is only logged and polling still runs.
                persistPending(order)
                awaitCompositeResult(order)
            }
            is PayResult.Cancel -> _events.emit(
                PayEvent.Canceled(channel, order.bizOrderId)
            )
            is PayResult.Failure -> _events.emit(
                PayEvent.Failed(
                    channel = channel,
                    bizOrderId = order.bizOrderId,
                    code = result.code,
                    message = result.message
                )
            )
        }
    }

    /**
     * 冷启动恢复：如果存储里有未走完流程的订单，重新进入后端复合轮询；
     * 渠道无法识别时清除 pending。无 pending 直接返回。
     */
    fun resumePendingQuery(): Job = scope.launch {
        // A read failure counts as absent; with no id the saved keys are left untouched.
        val bizOrderId = runCatching { DbStore.getString(KEY_PENDING_BIZ_ORDER_ID) }.getOrNull()
        if (bizOrderId.isNullOrBlank()) return@launch
        val channelName = runCatching { DbStore.getString(KEY_PENDING_CHANNEL) }.getOrNull()
        val sceneName = runCatching { DbStore.getString(KEY_PENDING_SCENE) }.getOrNull()
        // Matches the exact enum name, so a missing or renamed channel clears all three keys and
        // polling is skipped.
        val channel = channelName
            ?.let { name -> PayChannel.values().firstOrNull { it.name == name } }
        if (channel == null) {
            Logger.w(TAG, "resumePendingQuery unknown channel=$channelName, drop")
            clearPending()
            return@launch
        }
        // An unknown or missing scene falls back to NORMAL instead of dropping the order.
        val scene = sceneName
            ?.let { name -> PayScene.values().firstOrNull { it.name == name } }
            ?: PayScene.NORMAL
        Logger.i(TAG, "resumePendingQuery bizOrderId=$bizOrderId channel=$channel scene=$scene")

        // 用占位 PayOrder 走同样的复合轮询；轮询只用到 bizOrderId / channel。
        val placeholderOrder = when (channel) {
            PayChannel.ALIPAY -> PayOrder.Alipay(
                bizOrderId = bizOrderId,
                orderInfo = "",
                scene = scene
            )
            PayChannel.WECHAT -> PayOrder.Wechat(
                bizOrderId = bizOrderId,
                appId = wechatAppId,
                partnerId = "",
                prepayId = "",
                nonceStr = "",
                timeStamp = "",
                sign = "",
                scene = scene
            )
        }
        // No lock is taken and no Started or SdkReturn event is sent; collectors first see
        // WaitingBackendConfirm with attempt 1.
        awaitCompositeResult(placeholderOrder)
    }

    /**
     * 复合轮询后端确认：每次拉一份 [PayCompositeStatus]，按支付 + 签约联合
     * 状态决策后续动作。
     *
     * 指数退避（[BACKOFF_SCHEDULE_MS]）+ 60s 总预算（[DEFAULT_CONFIRM_BUDGET_MS]）：
     * - 首次拿到 PAID 发 [PayEvent.PaymentConfirmed]，首次拿到 SIGNED 发
     *   [PayEvent.ContractSigned]；
     * - isCompleted → [PayEvent.Completed]；
     * - paymentStatus == PAID && contractStatus == SIGN_FAILED → [PayEvent.PartialSuccess]；
     * - paymentStatus == FAILED / CANCELED → [PayEvent.Failed] / [PayEvent.Canceled]；
     * - 终态事件后清除 pending；其他情形下一轮重试；
     * - 预算耗尽交给 [emitFinalOnBudgetExhausted]。
     */
    private suspend fun awaitCompositeResult(order: PayOrder) {
        val channel = order.toChannel()
        val bizOrderId = order.bizOrderId
        val start = System.currentTimeMillis()
        var attempt = 0
        var lastStatus: PayCompositeStatus? = null
        // These flags make PaymentConfirmed and ContractSigned fire at most once per run, even
        // when later polls repeat the same state.
        var paymentConfirmedEmitted = false
        var contractSignedEmitted = false

        while (true) {
            attempt++
            val elapsed = System.currentTimeMillis() - start
            // Elapsed time is near zero on the first pass, so at least one query is always made.
            if (elapsed >= DEFAULT_CONFIRM_BUDGET_MS) break

            // Carries the previous status, which is null on the first attempt or while every query
            // so far has failed.
            _events.emit(PayEvent.WaitingBackendConfirm(channel, bizOrderId, attempt, lastStatus))
            // A query exception is logged and treated like no answer: the decision block is
            // skipped and the loop just waits.
            val status = runCatching { verifier.queryStatus(channel, bizOrderId) }
                .onFailure { throwable ->
                    Logger.e(
                        TAG,
                        "queryStatus error bizOrderId=$bizOrderId attempt=$attempt msg=${throwable.message}"
                    )
                }
                .getOrNull()

            if (status != null) {
                lastStatus = status
                val payment = status.paymentStatus
                val contract = status.contractStatus
                Logger.i(
                    TAG,
                    "queryStatus bizOrderId=$bizOrderId attempt=$attempt payment=$payment " +
                        "contract=$contract"
                )

                // 中间事件：支付确认 / 签约落地（各只触发一次）
                if (payment == PaymentStatus.PAID && !paymentConfirmedEmitted) {
                    paymentConfirmedEmitted = true
                    _events.emit(PayEvent.PaymentConfirmed(channel, bizOrderId, status))
                }
                if (contract == ContractStatus.SIGNED && !contractSignedEmitted) {
                    contractSignedEmitted = true
                    _events.emit(PayEvent.ContractSigned(channel, bizOrderId, status))
                }

                // 终态判定
                if (status.isCompleted) {
                    _events.emit(PayEvent.Completed(channel, bizOrderId, status))
                    clearPending()
                    return
                }
                // Payment went through but signing failed; this counts as terminal and ends
                // polling.
                if (status.paymentStatus == PaymentStatus.PAID &&
                    status.contractStatus == ContractStatus.SIGN_FAILED
                ) {
                    _events.emit(PayEvent.PartialSuccess(channel, bizOrderId, status))
                    clearPending()
                    return
                }
                if (status.paymentStatus == PaymentStatus.FAILED) {
                    _events.emit(
                        PayEvent.Failed(
                            channel = channel,
                            bizOrderId = bizOrderId,
                            code = status.code,
                            message = status.message ?: "payment failed",
                            status = status
                        )
                    )
                    clearPending()
                    return
                }
                if (status.paymentStatus == PaymentStatus.CANCELED) {
                    _events.emit(PayEvent.Canceled(channel, bizOrderId))
                    clearPending()
                    return
                }
                // 其他情形继续等待。
            }

            // Attempt 1 waits 500 ms and attempt 8 waits 20 s; later attempts reuse 20 s. Ignoring
            // query time, 32.5 s have passed after attempt 7, attempt 8 waits until about 52.5 s,
            // and attempt 9 is capped at the remaining 7.5 s.
            val plannedDelay = BACKOFF_SCHEDULE_MS.getOrElse(attempt - 1) { BACKOFF_SCHEDULE_MS.last() }
            val remaining = DEFAULT_CONFIRM_BUDGET_MS - (System.currentTimeMillis() - start)
            val actualDelay = min(plannedDelay, remaining.coerceAtLeast(0L))
            // Once the budget is used up, the loop ends without sleeping.
            if (actualDelay <= 0) break
            delay(actualDelay)
        }

        // Reached only when the loop breaks on budget, never after a terminal event.
        emitFinalOnBudgetExhausted(channel, bizOrderId, lastStatus)
    }

    /**
     * 60s 窗口耗尽：按最后一次拉到的状态选事件。
     */
    private suspend fun emitFinalOnBudgetExhausted(
        channel: PayChannel,
        bizOrderId: String,
        lastStatus: PayCompositeStatus?
    ) {
        // PAID with contract still PENDING also counts as pending, as does a run where every query
        // failed.
        val stillPending = lastStatus == null ||
            lastStatus.paymentStatus == PaymentStatus.PAYING ||
            lastStatus.paymentStatus == PaymentStatus.NOT_PAID ||
            lastStatus.contractStatus == ContractStatus.PENDING
        // The saved keys are kept, so resumePendingQuery can pick this order up again.
        if (stillPending) {
            // 无状态或仍在支付 / 签约中：保留 pending，后续可由 resumePendingQuery 继续。
            _events.emit(PayEvent.PendingAtTimeout(channel, bizOrderId, lastStatus))
            return
        }
        // 已有状态但未命中终态判定：按超时失败处理并清除 pending。
        _events.emit(
            PayEvent.Failed(
                channel = channel,
                bizOrderId = bizOrderId,
                message = "backend confirmation timeout",
                status = lastStatus
            )
        )
        clearPending()
    }

    /** 主动查询某条签约的当前状态。 */
    suspend fun queryAgreementStatus(channel: PayChannel, agreementNo: String): AgreementStatus =
        verifier.queryAgreementStatus(channel, agreementNo)

    /** 主动解约代扣协议。 */
    suspend fun terminateAgreement(channel: PayChannel, agreementNo: String): AgreementOperationResult =
        verifier.terminateAgreement(channel, agreementNo)

    /**
     * The channel name saved by persistPending comes from here, and resumePendingQuery parses it
     * back by enum name.
     */
    private fun PayOrder.toChannel(): PayChannel = when (this) {
        is PayOrder.Alipay -> PayChannel.ALIPAY
        is PayOrder.Wechat -> PayChannel.WECHAT
    }

    private suspend fun persistPending(order: PayOrder) {
        // All three writes share one runCatching, so a failure partway leaves only the earlier
        // keys; if the channel key is missing, resume later clears everything.
        withContext(Dispatchers.IO) {
            runCatching {
                DbStore.putString(KEY_PENDING_BIZ_ORDER_ID, order.bizOrderId)
                DbStore.putString(KEY_PENDING_CHANNEL, order.toChannel().name)
                DbStore.putString(KEY_PENDING_SCENE, order.scene.name)
            }.onFailure { t -> Logger.e(TAG, "persistPending error: ${t.message}") }
        }
    }

    private suspend fun clearPending() {
        // Removal has the same all-in-one shape: an error stops the remaining removals and is only
        // logged.
        withContext(Dispatchers.IO) {
            runCatching {
                DbStore.remove(KEY_PENDING_BIZ_ORDER_ID)
                DbStore.remove(KEY_PENDING_CHANNEL)
                DbStore.remove(KEY_PENDING_SCENE)
            }.onFailure { t -> Logger.e(TAG, "clearPending error: ${t.message}") }
        }
    }

    /** 取消所有协程作用域。 */
    fun shutdown() {
        // Cancels running pay and polling coroutines; the scope is not recreated, so the manager
        // cannot launch work again.
        scope.cancel()
    }
}
