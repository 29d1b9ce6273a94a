/*
 * Runs two admin debug actions for the profile screen: resetting this device's subscription, and
 * simulating a WxSub deduction failure on the current contract. Both send
 * ComConst.ADMIN_RESET_TOKEN to AppGraph.api. On success they clear the local "is_purchased" flag,
 * invalidate the quota cache, show a toast and rebuild the fragment's view. On failure they log
 * and show the message from fragment.mapAdminError. They are suspend functions, so a coroutine
 * must call them, and they rely on ProfileFragment for the contract lookup, error text and view
 * refresh.
 */
package profile.ui

import com.lorrizo.helper.utils.AppTokenProvider
import android.content.Context
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AdminResetRequest
import com.lorrizo.request.data.AdminWxSubSimulateDeductFailRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.constant.ComConst
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.module.profile.ProfileFragment

class AdminSubscriptionActions(
    private val appContext: Context,
    private val fragment: ProfileFragment,
) {

    suspend fun resetSubscription() {
        val deviceId = AppTokenProvider.getDeviceId(AppInstance.get())
        // Any exception thrown by the API call, including network errors, lands in onFailure
        // rather than propagating to the caller.
        runCatching {
            AppGraph.api.adminResetSubscription(ComConst.ADMIN_RESET_TOKEN, AdminResetRequest(deviceId))
        }.onSuccess {
            Logger.i("ProfileFragment", "admin reset subscription ok: ${it.data}")
            // Local state is cleared before initializeView so the rebuilt view reads a
            // non-purchased flag and fresh quota.
            DbStore.putBoolean("is_purchased", false)
            QuotaRepository(AppInstance.get()).invalidateCache()
            CenterToast.show(appContext, R.string.admin_reset_success)
            fragment.initializeView()
        }.onFailure { throwable ->
            Logger.e("ProfileFragment", "admin reset subscription failed: ${throwable.message}")
            CenterToast.show(appContext, fragment.mapAdminError(throwable))
        }
    }

    /**
     * 调试入口: 在当前签约的 contractId 上模拟一次扣费失败.
     */
    suspend fun simulateWxSubDeductFail() {
        val contractId = fragment.fetchCurrentContractId()
        // Without an active contract, nothing is sent to the server and only a toast is shown.
        if (contractId == null) {
            CenterToast.show(appContext, R.string.cancel_subscription_no_active)
            return
        }
        runCatching {
            AppGraph.api.adminWxSubSimulateDeductFail(
                ComConst.ADMIN_RESET_TOKEN,
                AdminWxSubSimulateDeductFailRequest(contractId, "NOTENOUGH")
            )
        }.onSuccess {
            Logger.i("ProfileFragment", "admin wxsub simulate_fail ok: ${it.data}")
            DbStore.putBoolean("is_purchased", false)
            QuotaRepository(AppInstance.get()).invalidateCache()
            CenterToast.show(appContext, R.string.admin_wxsub_simulate_fail_success)
            fragment.initializeView()
        }.onFailure { throwable ->
            Logger.e("ProfileFragment", "admin wxsub simulate_fail failed: ${throwable.message}")
            CenterToast.show(appContext, fragment.mapAdminError(throwable))
        }
    }
}
