/*
 * Runs one of three admin requests, chosen by variant, and reports the outcome in a centered
 * toast. Each request sits inside runCatching, so a thrown error becomes a log line and an error
 * toast instead of escaping from run. Error text for thrown failures comes from the fragment's
 * mapAdminError. The trial and force-due requests send the same ComConst admin token, and the
 * force-due path first asks the fragment for the current contract id.
 */
package profile.ui

import com.lorrizo.helper.utils.AppTokenProvider
import android.content.Context
import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AdminResetRequest
import com.lorrizo.request.data.AdminWxSubForceDueRequest
import com.lorrizo.request.data.PronunciationDebugQuotaRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.constant.ComConst
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.module.profile.ProfileFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Admin debug actions on the profile screen: reset the trial, force the current wx
 * subscription due, and reset the pronunciation debug quota.
 */
internal class AdminActionsCoroutine(
    private val variant: Int,
    private var label: Int,
    private val scope: CoroutineScope,
    private val fragment: ProfileFragment,
    private val context: Context,
) {
    suspend fun run() {
        // Variant 0 resets the trial and 1 forces the subscription due; any other value, such as 2
        // or -1, resets the pronunciation quota.
        when (variant) {
            0 -> resetTrial()
            1 -> forceDue()
            else -> resetPronunciationQuota()
        }
    }

    private suspend fun resetTrial() {
        // The device id tells the server which trial to reset.
        val deviceId = AppTokenProvider.getDeviceId(AppInstance.get())
        runCatching {
            AppGraph.api.adminResetTrial(
                token = ComConst.ADMIN_RESET_TOKEN,
                req = AdminResetRequest(deviceId = deviceId),
            )
        }.onSuccess { resp ->
            Logger.i(TAG, "admin reset trial ok: ${resp.data}")
            // Invalidating the cache means later quota reads do not reuse values cached before the
            // reset.
            QuotaRepository(AppInstance.get()).invalidateCache()
            CenterToast.show(context, R.string.admin_reset_success)
        }.onFailure { t ->
            Logger.e(TAG, "admin reset trial failed: ${t.message}")
            CenterToast.show(context, fragment.mapAdminError(t))
        }
    }

    private suspend fun forceDue() {
        val contractId = fragment.fetchCurrentContractId()
        // With no active contract there is nothing to force due, so the request is skipped and the
        // no-active-subscription message is shown.
        if (contractId == null) {
            CenterToast.show(context, R.string.cancel_subscription_no_active)
            return
        }
        runCatching {
            AppGraph.api.adminWxSubForceDue(
                token = ComConst.ADMIN_RESET_TOKEN,
                req = AdminWxSubForceDueRequest(contractId = contractId),
            )
        }.onSuccess { resp ->
            Logger.i(TAG, "admin wxsub force_due ok: ${resp.data}")
            CenterToast.show(context, R.string.admin_wxsub_force_due_success)
        }.onFailure { t ->
            Logger.e(TAG, "admin wxsub force_due failed: ${t.message}")
            CenterToast.show(context, fragment.mapAdminError(t))
        }
    }

    /** Resets the pronunciation debug quota. */
    private suspend fun resetPronunciationQuota() {
        // A failure here is only logged, and getOrNull turns it into a null response that the
        // branches below handle.
        val resp = runCatching {
            AppGraph.api.pronunciationDebugQuota(PronunciationDebugQuotaRequest(used = 0))
        }.onFailure { t ->
            Logger.e(TAG, "reset pronunciation quota failed: ${t.message}")
        }.getOrNull()
        // Success needs a response whose result is 0, so a result of 1 counts as failure even when
        // data is present.
        val data = resp?.takeIf { it.result == 0 }?.data
        if (data != null) {
            CenterToast.show(context, fragment.getString(R.string.admin_reset_pron_quota_success, data.remaining))
        } else {
            // A null resp means the call threw and was already logged, so this logs only server
            // rejections.
            if (resp != null) {
                Logger.e(TAG, "reset pronunciation quota rejected: ${resp.result} ${resp.rmsg}")
            }
            CenterToast.show(context, R.string.admin_reset_failed)
        }
    }

    companion object {
        private const val TAG = "ProfileFragment"
    }
}
