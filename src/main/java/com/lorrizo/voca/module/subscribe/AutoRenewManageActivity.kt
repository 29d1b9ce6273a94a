/*
 * Shows the user's auto-renew subscription and lets them cancel it or go to the subscribe page.
 * The flow starts in init, which wires the click listeners and calls loadStatus; every later
 * onResume calls loadStatus again. loadStatus starts two coroutines, one refreshing subscription
 * status and one refreshing plan prices. renderState maps a SubscriptionStatusView to one of three
 * display states, toggles the matching sub-layouts and fills the badge, dates and price.
 * Cancelling goes from the confirm dialog to doCancelRenew, which needs agreementNo from
 * statusView and uses cancelRequesting to block repeat requests.
 */
package com.lorrizo.voca.module.subscribe

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.room.SuspendTaskLambda
import app.avatar.call.refreshSubscriptionStatus
import app.subscribe.PriceFormat
import app.subscribe.RecordDisplayState
import com.android.appfw.CenterToast
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.Logger
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.SubscriptionStatusView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityAutoRenewManageBinding
import com.lorrizo.voca.databinding.ViewLoadFailedBinding
import com.lorrizo.voca.model.pay.PlanPriceRepository
import com.lorrizo.voca.model.pay.SubscribeRepository
import com.lorrizo.voca.module.legal.LegalDocActivity
import com.lorrizo.voca.module.register.LoadingDialogFragment
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 自动续费管理页：展示订阅状态，关闭自动续费，重新开启自动续费（跳转 [SubScribeActivity]）。
 */
class AutoRenewManageActivity :
    SimpleBaseActivity<ActivityAutoRenewManageBinding, AutoRenewVM>() {

    /**
     * Static entry points that take the activity as the first argument; each one forwards to the
     * same action that the listeners in init use.
     */
    companion object {
        private const val TAG = "AutoRenewManageActivity"
        private const val TAG_CANCEL_LOADING = "CancelRenewLoading"

        // The forms in which app/subscribe/AutoRenewManageClickListener calls this page.
        @JvmStatic fun onCloseClick(activity: AutoRenewManageActivity, v: View) = activity.finish()

        @JvmStatic fun onRetryClick(activity: AutoRenewManageActivity, v: View) = activity.loadStatus()

        /**
         * Opens LegalDocActivity with the localized agreement title and a fixed document page;
         * init's rowAgreement listener also calls this.
         */
        @JvmStatic fun onAgreementClick(activity: AutoRenewManageActivity, v: View) = LegalDocActivity.show(
            activity,
            activity.getString(R.string.auto_renew_agreement_cn),
            "https://legal.example/legal/auto_renew_agreement.html",
        )

        @JvmStatic fun onCancelRenewClick(activity: AutoRenewManageActivity, v: View) = activity.showCancelConfirmDialog()

        @JvmStatic fun onGoSubscribeClick(activity: AutoRenewManageActivity, v: View) = activity.launchSubscribePage()

        @JvmStatic fun onSubscribeClick(activity: AutoRenewManageActivity, v: View) = activity.launchSubscribePage()
    }

    override fun getLayoutResId(): Int = R.layout.activity_auto_renew_manage

    /**
     * Calls the factory's create directly, which builds a new instance instead of looking one up
     * in this activity's ViewModelStore.
     */
    override fun buildVM(): AutoRenewVM =
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(AutoRenewVM::class.java)

    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        ScreenUtils.setImmersiveStatusBar(this)

        binding.imgClose.setOnClickListener { finish() }
        (binding.viewLoadFailed.binding as ViewLoadFailedBinding).txtTryAgain
            .setOnClickListener { loadStatus() }

        binding.rowAgreement.setOnClickListener { onAgreementClick(this, it) }
        binding.btnCancelRenew.setOnClickListener { showCancelConfirmDialog() }
        binding.btnReopen.setOnClickListener { launchSubscribePage() }
        binding.btnGoSubscribe.setOnClickListener { launchSubscribePage() }

        // This is the first load; skipFirstResume stops the onResume that follows from loading a
        // second time.
        loadStatus()
    }

    /**
     * doCancelRenew reads agreementNo from this; while it is null or its agreementNo is blank, a
     * cancel attempt only shows the failure toast.
     */
    var statusView: SubscriptionStatusView? = null
    /**
     * Set before the cancel request is launched; while it is true, doCancelRenew returns at once,
     * so repeated taps send one request.
     */
    var cancelRequesting = false

    /** 首次 onResume 跳过刷新，避免与 init 中的 loadStatus 重复 */
    private var skipFirstResume = true

    override fun onResume() {
        super.onResume()
        // The onResume right after creation only clears the flag; each later resume, such as
        // returning from SubScribeActivity, reloads.
        if (skipFirstResume) {
            skipFirstResume = false
            return
        }
        // 从订阅页返回后刷新状态
        loadStatus()
    }

    /**
     * 拉取当前订阅状态并按状态控制各状态子布局显隐。
     */
    fun loadStatus() {
        // The failure view is hidden and the overlay shown before any request, so a retry starts
        // from the loading look.
        binding.viewLoadFailed.visibility = View.GONE
        binding.loadingOverlay.visibility = View.VISIBLE
        // Both coroutines run in lifecycleScope and are cancelled with the activity; they have no
        // order between them, so planPriceText shows whatever price PlanPriceRepository.current()
        // holds when rendering runs.
        lifecycleScope.launch { refreshSubscriptionStatus(this@AutoRenewManageActivity) }
        lifecycleScope.launch {
            // 刷新扣款金额所用的套餐价格
            PlanPriceRepository.refresh(applicationContext)
        }
    }

    /**
     * hasVip is checked first. With hasVip false the state is NONE whatever subscriptionActive
     * says. With hasVip true and subscriptionActive false the state is CANCELED.
     */
    fun renderState(view: SubscriptionStatusView) {
        val state = when {
            !view.hasVip -> RecordDisplayState.NONE
            view.subscriptionActive -> RecordDisplayState.ACTIVE
            else -> RecordDisplayState.CANCELED
        }

        // Exactly one of the active, canceled and empty layouts is visible, and the plan card is
        // hidden only for NONE.
        binding.cardPlan.visibility =
            if (state == RecordDisplayState.NONE) View.GONE else View.VISIBLE
        binding.layoutStateActive.visibility =
            if (state == RecordDisplayState.ACTIVE) View.VISIBLE else View.GONE
        binding.layoutStateCanceled.visibility =
            if (state == RecordDisplayState.CANCELED) View.VISIBLE else View.GONE
        binding.layoutStateEmpty.visibility =
            if (state == RecordDisplayState.NONE) View.VISIBLE else View.GONE

        // NONE returns before any text is set, so the hidden plan views keep their earlier values.
        if (state == RecordDisplayState.NONE) return

        binding.txtPlanName.text = planDisplayName(view)
        // The else branch only ever sees CANCELED, because NONE has already returned.
        when (state) {
            RecordDisplayState.ACTIVE -> {
                binding.txtBadge.text = getString(R.string.auto_renew_status_active)
                binding.txtBadge.setBackgroundResource(R.drawable.bg_auto_renew_badge_active)
                binding.txtBadge.setTextColor(getColor(R.color.auto_renew_badge_active_text))
                bindActiveDetail(view)
            }

            else -> {
                binding.txtBadge.text = getString(R.string.auto_renew_status_canceled)
                binding.txtBadge.setBackgroundResource(R.drawable.bg_auto_renew_badge_canceled)
                binding.txtBadge.setTextColor(getColor(R.color.auto_renew_badge_canceled_text))
                // A permanent member gets the permanent text. Otherwise the date comes from
                // expireAt, or from nextDeductTime when expireAt is blank. If neither gives a
                // parseable date, an empty string fills the format.
                binding.txtCanceledNote.text = if (view.isPermanent) {
                    getString(R.string.premium_permanent)
                } else {
                    val until = formatChineseDate(view.expireAt.ifBlank { view.nextDeductTime })
                    getString(R.string.auto_renew_canceled_note, until ?: "")
                }
            }
        }
    }

    /**
     * Fills the ACTIVE details; each date field becomes an empty string when its source is blank
     * or fails to parse.
     */
    fun bindActiveDetail(view: SubscriptionStatusView) {
        binding.txtOpenTime.text = formatChineseDate(view.subscribedAt) ?: ""
        // Uses the same expireAt-then-nextDeductTime fallback as the canceled note.
        binding.txtValidUntil.text =
            formatChineseDate(view.expireAt.ifBlank { view.nextDeductTime }) ?: ""
        binding.txtNextDeductTime.text = formatChineseDate(view.nextDeductTime) ?: ""
        // The amount is null for any planId other than the three fixed plans, and that hides the
        // row and its divider.
        val amount = planPriceText(view.planId)
        // 非固定套餐时没有价格：整行（含上分隔线）一并隐藏，避免留空。
        binding.rowDeductAmount.visibility = if (amount != null) View.VISIBLE else View.GONE
        binding.dividerAmount.visibility = if (amount != null) View.VISIBLE else View.GONE
        binding.txtDeductAmount.text = amount ?: ""
    }

    /**
     * 产品名展示规则：
     * - 长期会员（`isPermanent`）→「永久」
     * - planId 为 MONTHLY / QUARTERLY / YEARLY → 对应文案
     * - 其余：有 `productName` 用 `productName`，否则回退 `planId`，再否则用默认副标题
     */
    private fun planDisplayName(view: SubscriptionStatusView): String {
        // Permanent is checked first, so the planId is ignored for permanent members.
        if (view.isPermanent) return getString(R.string.permanent)
        // Uppercasing with Locale.US makes "monthly" match and avoids locale-specific case rules.
        // For example, planId "custom_x" with a blank productName shows "custom_x"; when both are
        // blank, the default subtitle is shown.
        return when (view.planId.uppercase(Locale.US)) {
            "MONTHLY" -> getString(R.string.monthly)
            "QUARTERLY" -> getString(R.string.quarter)
            "YEARLY" -> getString(R.string.yearly)
            else -> view.productName.ifBlank { view.planId.ifBlank { getString(R.string.auto_renew_plan_subtitle) } }
        }
    }

    private fun planPriceText(planId: String): String? {
        val plan = when (planId.uppercase(Locale.US)) {
            "MONTHLY" -> SubscribeRepository.Plan.MONTHLY
            "QUARTERLY" -> SubscribeRepository.Plan.QUARTERLY
            "YEARLY" -> SubscribeRepository.Plan.YEARLY
            else -> return null
        }
        // priceFen returns a cent amount, which PriceFormat.formatCents turns into the text placed
        // in the yuan format string.
        return getString(
            R.string.price_yuan_format,
            PriceFormat.formatCents(PlanPriceRepository.current().priceFen(plan, false)),
        )
    }

    /**
     * 以 yyyy-MM-dd'T'HH:mm:ss±HH:MM 为输入，返回「yyyy 年 M 月 d 日」；为空或解析失败返回 null。
     */
    private fun formatChineseDate(rfc3339: String): String? {
        // A blank input returns null before any parsing.
        if (rfc3339.isBlank()) return null
        return runCatching {
            // XXX accepts offsets written as +08:00 or Z. Input with fractional seconds or no
            // offset fails to parse, and runCatching turns that failure into null.
            val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
            val date = parser.parse(rfc3339) ?: return@runCatching null
            // The output uses the device's default time zone, so near midnight the day shown can
            // differ from the day in the input's own offset.
            SimpleDateFormat("yyyy 年 M 月 d 日", Locale.SIMPLIFIED_CHINESE).format(date)
        }.getOrNull()
    }

    private fun showCancelConfirmDialog() {
        // A new dialog is built on each tap, and its still-cancel callback passes that dialog back
        // so doCancelRenew can lock or dismiss it.
        AutoRenewCancelDialog().apply {
            onStillCancel = { d -> doCancelRenew(d) }
        }.show(supportFragmentManager, "AutoRenewCancelDialog")
    }

    /**
     * 关闭自动续费；协议号为空时直接提示失败。
     */
    private fun doCancelRenew(dialog: AutoRenewCancelDialog) {
        if (cancelRequesting) return
        val agreementNo = statusView?.agreementNo.orEmpty()
        // Without an agreement number no request is sent; cancelRequesting stays false, so the
        // user can try again after a reload.
        if (agreementNo.isBlank()) {
            Logger.e(TAG, "cancel renew skipped: agreementNo is blank")
            dialog.dismiss()
            CenterToast.show(this, R.string.auto_renew_cancel_failed)
            return
        }

        // The flag, the dialog lock and the loading dialog are all set before the coroutine
        // starts, so no second tap can get through in between.
        cancelRequesting = true
        dialog.setRequesting(true)
        LoadingDialogFragment.show(supportFragmentManager, "", TAG_CANCEL_LOADING)

        // wechatpay/cancel; on either outcome it clears the in-flight flag, unlocks and closes the
        // confirm dialog, then reloads on success so the page switches to the canceled state.
        lifecycleScope.launch { SuspendTaskLambda(this@AutoRenewManageActivity, dialog, agreementNo, null, 16).invoke(this) }
    }

    /**
     * 跳转订阅页：「重新开启自动续费」与「去订阅」均跳此处。
     */
    private fun launchSubscribePage() {
        // Returning from this page goes through onResume, which reloads the status.
        startActivity(Intent(this, SubScribeActivity::class.java))
    }
}
