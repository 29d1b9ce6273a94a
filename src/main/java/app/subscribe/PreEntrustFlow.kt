/*
 * Runs the WeChat pre-entrust request for one plan and turns its outcome into subscribe-page
 * state. A thrown failure is logged and treated like a null outcome. Each branch except the retry
 * one hides the "PayLoading" dialog. The retry branch also leaves the start button disabled and
 * hands off to pollRetryResult. The finally block clears signFlowInFlight on every exit.
 */
package app.subscribe

import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.PreEntrustOutcome
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.SubscribeRepository
import com.lorrizo.voca.module.register.LoadingDialogFragment
import com.lorrizo.voca.module.subscribe.SubScribeActivity

internal class PreEntrustFlow(
    private val activity: SubScribeActivity,
    private val plan: SubscribeRepository.Plan
) {

    suspend fun run() {
        try {
            val repository = SubscribeRepository(
                AppGraph.api,
                activity.applicationContext
            )
            // runCatching turns any exception from the request into null after logging its
            // message, so errors and a missing outcome share the network-error branch.
            val outcome = runCatching {
                repository.preEntrustWechat(plan)
            }.onFailure {
                Logger.e("SubScribeActivity", "preEntrustWechat failed: ${it.message}")
            }.getOrNull()
            when (outcome) {
                null -> {
                    LoadingDialogFragment.hide(activity.supportFragmentManager, "PayLoading")
                    activity.binding.btnStartFlow.isEnabled = true
                    CenterToast.show(activity, R.string.network_error)
                }

                is PreEntrustOutcome.RetryDispatched -> {
                    Logger.i(
                        "SubScribeActivity",
                        "overdue retry dispatched contract=${outcome.contractId} order=${outcome.outTradeNo}"
                    )
                    // 按订单号轮询支付结果。
                    activity.pollRetryResult(outcome.outTradeNo)
                }

                is PreEntrustOutcome.LaunchSign -> {
                    LoadingDialogFragment.hide(activity.supportFragmentManager, "PayLoading")
                    val launched =
                        activity.launchSignMiniProgram(outcome.miniprogramUsername, outcome.miniprogramPath)
                    // awaitingSign and the tap time are set only when the mini program actually
                    // launched; otherwise the user gets the button back with an error toast.
                    if (launched) {
                        activity.signTapAtMillis = System.currentTimeMillis()
                        activity.awaitingSign = true
                    } else {
                        Logger.e("SubScribeActivity", "launch sign miniprogram failed")
                        activity.binding.btnStartFlow.isEnabled = true
                        CenterToast.show(activity, R.string.network_error)
                    }
                }

                is PreEntrustOutcome.Rejected -> {
                    LoadingDialogFragment.hide(activity.supportFragmentManager, "PayLoading")
                    Logger.e(
                        "SubScribeActivity",
                        "preEntrust rejected: ${outcome.code} ${outcome.message}"
                    )
                    activity.binding.btnStartFlow.isEnabled = true
                    // Shows the backend's own rejection text instead of a fixed string resource.
                    CenterToast.show(
                        activity,
                        outcome.message
                    )
                }
            }
        } finally {
            // Runs after every branch, after an exception, and on cancellation, so a later tap can
            // start a new sign flow.
            activity.signFlowInFlight = false
        }
    }
}
