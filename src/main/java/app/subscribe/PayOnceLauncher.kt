/*
 * Places a one-time WeChat order and marks it as the in-flight order. It then starts waiting for
 * that order's terminal state, launches payment and schedules a 15 s stall check. The function
 * suspends until the wait ends. Cancellation is rethrown. Any other ordering failure closes the
 * loading dialog and re-enables the start button so the user can retry.
 */
package app.subscribe

import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.pay.SubscribeRepository
import com.lorrizo.voca.module.register.LoadingDialogFragment
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

internal suspend fun SubScribeActivity.payOnceLaunch(scope: CoroutineScope, plan: SubscribeRepository.Plan) {
    val repo = SubscribeRepository(AppGraph.api, applicationContext)
    val wechat = try {
        repo.payOnceWechat(plan)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Logger.e("SubScribeActivity", "payOnceWechat failed: ${e.message}")
        null
    }
    if (wechat == null) {
        // 内容页沿用加载框等待：下单失败时关掉加载框、允许重试。
        LoadingDialogFragment.dismiss(supportFragmentManager, "PayLoading")
        binding.btnStartFlow.isEnabled = true
        CenterToast.show(this, R.string.network_error)
        return
    }
    // payOnceTimeoutCheck reads these three fields after 15 s; resetting the pause flag here means
    // only a pause after this launch counts.
    payOnceInFlight = true
    payOnceBizOrderId = wechat.bizOrderId
    pausedSincePayOnceLaunch = false

    // 先开始等待该订单的支付终态，再发起支付。Started undispatched, so it is subscribed to
    // PayManager.events (which replays nothing) before pay() can emit.
    val awaitJob = scope.launch(start = CoroutineStart.UNDISPATCHED) { payOnceAwaitTerminal(wechat) }

    PayManager.pay(this, wechat)

    // 15s 后仍未暂停（未跳转微信）则推进到后端轮询。
    scope.launch { payOnceTimeoutCheck(wechat) }

    awaitJob.join()
}
