package app.subscribe

import androidx.lifecycle.Lifecycle
import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.pay.PlanPriceRepository
import com.lorrizo.voca.module.register.LoadingDialogFragment
import com.lorrizo.voca.module.subscribe.SubScribeActivity

internal class ConfirmPlanPriceFlow(
    private val activity: SubScribeActivity,
    private val expectedCents: Long,
) {

    /** Refreshes backend prices, then continues the purchase only if the selected plan's price is unchanged. */
    suspend fun confirm() {
        val auth = PlanPriceRepository.refresh(activity.applicationContext)
        // The dialog is hidden and the button re-enabled before any check, so every return path
        // leaves the page usable.
        LoadingDialogFragment.hide(activity.supportFragmentManager, "PayLoading")
        // Flush the hide now so the dialog is gone before onStartFlowClick below can run.
        activity.supportFragmentManager.executePendingTransactions()
        activity.binding.btnStartFlow.isEnabled = true
        if (auth == null) {
            CenterToast.show(activity, R.string.network_error)
            return
        }
        activity.applyConfirmedPrices(auth)
        val plan = activity.selectedPlan
        val zhuoyi = activity.isZhuoyi
        // The second argument is true for one-time plans or when isZhuoyi holds; a plan missing
        // from the refreshed list stops the purchase with a toast.
        if (!auth.has(plan.plan, plan.oneTime || zhuoyi)) {
            Logger.e("SubScribeActivity", "plan $plan missing from backend price list")
            CenterToast.show(activity, R.string.pay_once_failed)
            return
        }
        // Only proceed if the confirmed price matches what the user tapped
        // and the page is still in the foreground.
        val currentPlanPrice: Long = activity.selectedPlan.priceFen(auth, activity.isZhuoyi)
        if (currentPlanPrice == expectedCents && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.onStartFlowClick()
        }
    }
}
