/*
 * Runs the subscription purchase page: it shows prices for seven plan buttons, keeps one plan
 * selected, and starts either a WeChat sign (auto-renew) flow or a one-time payment. A tap on the
 * start button goes through onStartFlowClick, which checks consent, in-flight flags, price
 * freshness and WeChat before launching PreEntrustFlow or payOnceLaunch in lifecycleScope. Results
 * arrive through pollSignResult, pollRetryResult or awaitPayOnceTerminal. Each of these clears
 * awaitingSign or payOnceInFlight, dismisses the TAG_PAY_LOADING dialog, and then either calls
 * paySuccess or re-enables the button. onResume restarts result polling while awaitingSign is set.
 * The companion's static methods run the same actions as the page's own listeners, for callers
 * that reach the page in those forms.
 */
package com.lorrizo.voca.module.subscribe

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.room.SuspendTaskLambda
import app.avatar.call.expediteIfMatching
import app.callflow.CallFlowCoroutine
import app.identity.resolveClientId
import app.pay.PayOrderEventFilter
import app.startup.StartupCoroutine
import app.store.StoreRatingLauncher
import app.subscribe.ConfirmPlanPriceFlow
import app.subscribe.LoadPlanPrices
import app.legal.LegalLinkSpan
import app.subscribe.PreEntrustFlow
import app.subscribe.PriceFormat
import app.subscribe.PurchaseCompletion
import app.subscribe.SelectedPlan
import app.subscribe.SubScribeDelayedAction
import app.subscribe.payOnceLaunch
import app.time.parseEpochMillis
import com.android.appfw.CenterToast
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.Logger
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.ChatTopicInfo
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.request.data.WxPayQueryOrderRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivitySubscribeBinding
import com.lorrizo.voca.model.auth.WechatAuthManager
import com.lorrizo.voca.model.manager.AttributionReporter
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.PayEvent
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.pay.PlanPriceRepository
import com.lorrizo.voca.model.pay.PlanPrices
import com.lorrizo.voca.model.pay.SubscribeRepository
import com.lorrizo.voca.module.legal.LegalDocActivity
import com.lorrizo.voca.module.register.LoadingDialogFragment
import com.lorrizo.voca.widgets.SubsItemButton
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Purchase state lives in public fields (selectedPlan, prices, the in-flight flags and
 * timestamps), so helper flows launched from here can read and update it; most are plain vars with
 * no locking and are read and written on the main thread.
 */
class SubScribeActivity : SimpleBaseActivity<ActivitySubscribeBinding, SubscribeVM>() {

    override fun getLayoutResId(): Int = R.layout.activity_subscribe

    override fun buildVM(): SubscribeVM =
        ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(SubscribeVM::class.java)

    /**
     * Written in this file only by updatePlanSelection. It is read by pricing, consent text,
     * purchase checks and success reporting.
     */
    var selectedPlan: SelectedPlan = SelectedPlan.DEFAULT

    private var fromCallPage: Boolean = false

    var fromAvatarEntry: Boolean = false

     var fromTopicDetail: Boolean = false

    var fromCustomCreate: Boolean = false

    /**
     * Empty when the EXTRA_TOPIC_DETAIL_ID extra is missing. topicDetailInfo is null when its
     * extra is missing or is not a ChatTopicInfo.
     */
    var topicDetailId: String = ""
    var topicDetailInfo: ChatTopicInfo? = null

    /** 等待签约结果；回到前台时据此启动结果查询。 */
    var awaitingSign: Boolean = false

    /** 回前台时启动的签约结果查询协程；避免重复启动。 */
    private var pollJob: kotlinx.coroutines.Job? = null

    /**
     * Holds the PreEntrustFlow job started by a sign tap. While it is active, onStartFlowClick
     * treats a pay as in progress. onDestroy cancels it.
     */
    private var pollRetryJob: kotlinx.coroutines.Job? = null

    /**
     * Holds either the initial LoadPlanPrices job or a ConfirmPlanPriceFlow job.
     * confirmPricesThenStart does nothing while it is active, so a confirm never overlaps a load
     * or another confirm.
     */
    private var priceJob: kotlinx.coroutines.Job? = null

    /** 价格确认时刻（elapsedRealtime）；TTL 内可按展示价直接购买。 */
    var pricesConfirmedAtMs: Long = 0L

    /** 签约流程进行中；防止连点重复触发。 */
    var signFlowInFlight: Boolean = false

    /** 发起签约的时间戳；轮询时用它判断结果是否属于本次签约。 */
    var signTapAtMillis: Long = 0L

    var isPurchased: Boolean = false

    /** 华为渠道：展示购买前协议确认。 */
    private val isHuaweiConsentEnabled: Boolean by lazy { isHuaweiChannelEnabled() }

    /** 卓易环境：只提供一次性支付。 */
    val isZhuoyi: Boolean by lazy { StoreRatingLauncher.isZhuoyiEnv(applicationContext) }

    /** 当前展示的套餐价格（单位：分）。 */
    var prices: PlanPrices = PlanPriceRepository.current()

    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        ScreenUtils.setImmersiveStatusBar(this)
        // Sent on every init, so a recreated activity reports the page view again.
        ReportManager.getInstance().reportEvent("subscribe_page_view")

        // initializeView runs before initializeEvent; the start button is already disabled by
        // loadPrices when its click listener is attached.
        initializeView()
        initializeEvent()

        // Registers BackPressCallback with this activity as lifecycle owner, so the callback is
        // removed when the activity is destroyed.
        setbackDispatch()
    }


   /**
    * Close simply finishes. Start and restore share their logic with the companion entry points.
    */
   private fun initializeEvent() {
        binding.imgClose.setOnClickListener { finish() }
        binding.btnStartFlow.setOnClickListener { onStartFlowClick() }
        bindRestore()
    }

    private fun initializeView() {
        lifecycleScope.launch { StartupCoroutine(10).run() }
        // Each flag is false unless the intent carries that boolean extra set to true. A null
        // intent also gives false.
        fromCallPage = intent?.getBooleanExtra("fromCallPage", false) == true
        fromAvatarEntry = intent?.getBooleanExtra("fromAvatarEntry", false) == true
        fromTopicDetail = intent?.getBooleanExtra("fromTopicDetail", false) == true
        topicDetailId = intent?.getStringExtra(EXTRA_TOPIC_DETAIL_ID).orEmpty()
        topicDetailInfo = intent?.getSerializableExtra(EXTRA_TOPIC_DETAIL_INFO) as? ChatTopicInfo
        fromCustomCreate = intent?.getBooleanExtra(FROM_CUSTOM_CREATE, false) == true

        binding.viewSubsStart.binding.viewUnlockPro.visibility = View.VISIBLE
        binding.btnStartFlow.text = getString(R.string.start_journey)

        binding.sIBPermanent.binding.txtName.text = getString(R.string.permanent)

        // 卓易环境隐藏卡类档位，周期档位改用"卡"字文案（年卡/季卡/月卡）；常规渠道保持原文案。
        if (isZhuoyi) {
            binding.sIBCardYearly.visibility = View.GONE
            binding.sIBCardQuarter.visibility = View.GONE
            binding.sIBCardMonthly.visibility = View.GONE
            binding.sIBYearly.binding.txtName.text = getString(R.string.yearly_card)
            binding.sIBQuarter.binding.txtName.text = getString(R.string.quarter_card)
            binding.sIBMonthly.binding.txtName.text = getString(R.string.monthly_card)
            ReportManager.getInstance().reportZhuoyiEnv(
                installerPackage = StoreRatingLauncher.installerPackage,
                installerHit = StoreRatingLauncher.installerHit,
                storeVisibleHit = StoreRatingLauncher.storeVisibleHit,
            )
        } else {
            binding.sIBCardYearly.binding.txtName.text = getString(R.string.card_yearly)
            binding.sIBCardQuarter.binding.txtName.text = getString(R.string.card_quarter)
            binding.sIBCardMonthly.binding.txtName.text = getString(R.string.card_monthly)
            binding.sIBYearly.binding.txtName.text = getString(R.string.yearly)
            binding.sIBQuarter.binding.txtName.text = getString(R.string.quarter)
            binding.sIBMonthly.binding.txtName.text = getString(R.string.monthly)
        }
        // Draws the prices held before loading, so the buttons show values at once; loadPrices may
        // replace them later.
        renderPrices()

        bindPlanSelection()
        // Called even though selectedPlan already starts as DEFAULT, because this is what sets the
        // selected button state and fills the tip and plan info text.
        updatePlanSelection(SelectedPlan.DEFAULT)
        // Disables the start button until prices arrive; the click listener added afterwards
        // therefore cannot act on unloaded prices through the button.
        loadPrices()

        bindLegalLinks()
        // Does nothing outside the consent channel.
        setupHuaweiConsent()
    }

    /** 当前是否按一次性（非自动续费）购买。卓易环境或一次性档位下为 true，此时不展示自动续费协议。 */
    private fun isOneTimePurchase(): Boolean = isZhuoyi || selectedPlan.oneTime

    /**
     * 拉起微信签约小程序。微信 SDK 不可用或调用异常时返回 false。
     */
    fun launchSignMiniProgram(userName: String, path: String): Boolean {
        val api = WechatAuthManager.ensureApi(this) ?: return false
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            this.path = path
            // Always launches the release build of the mini program.
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        return runCatching {
            @Suppress("DEPRECATION")
            api.sendReq(req)
        }.onFailure { e ->
            Logger.e("SubScribeActivity", "sendReq miniprogram error: ${e.message}")
        }.getOrDefault(false)
    }

    /**
     * 加载套餐价格；加载期间禁用支付按钮。
     */
    private fun loadPrices() {
        binding.btnStartFlow.isEnabled = false
        priceJob = lifecycleScope.launch { LoadPlanPrices(this@SubScribeActivity).load() }
    }

    /**
     * Stamps elapsedRealtime, which is not affected by wall-clock changes, so
     * canPurchaseAtShownPrice accepts these prices for PRICE_CONFIRM_TTL_MS. Plain applyPrices
     * leaves the stamp alone and does not extend that window.
     */
    fun applyConfirmedPrices(newPrices: PlanPrices) {
        pricesConfirmedAtMs = SystemClock.elapsedRealtime()
        applyPrices(newPrices)
    }

    /**
     * Re-renders every plan price and then the tip, plan info and consent text for the current
     * selection, because all of them are derived from prices.
     */
    fun applyPrices(newPrices: PlanPrices) {
        prices = newPrices
        renderPrices()
        updatePlanUi(selectedPlan)
    }

    /**
     * Checks run in a fixed order: consent sheet, in-flight guard, price freshness, app id,
     * isZhuoyi one-time path, WeChat installed, one-time plan, and finally the sign flow. With
     * isZhuoyi the WeChat-installed check is skipped.
     */
    fun onStartFlowClick() {
        // 华为渠道：未勾选协议时先弹出购买前确认，同意后再继续。
        if (isHuaweiConsentEnabled && !consentChecked) {
            val sheet = PurchaseConsentSheet()
            // When the purchase is one-time, include_auto_renew is false, so the sheet leaves out
            // the auto-renew agreement.
            sheet.arguments = Bundle().apply { putBoolean("include_auto_renew", !isOneTimePurchase()) }
            // Agreeing marks consent and re-enters this method, so every later check still runs on
            // the second pass.
            sheet.onAgree = { setConsentAndStartFlow(this) }
            sheet.show(supportFragmentManager, "PurchaseConsentSheet")
            return
        }
        // 签约或一次性支付进行中：忽略重复点击，避免重复下单或并行轮询。
        val payInFlight = signFlowInFlight ||
                awaitingSign ||
                pollJob?.isActive == true ||
                pollRetryJob?.isActive == true ||
                payOnceInFlight
        if (payInFlight) {
            Logger.i(
                "SubScribeActivity",
                "btnStartFlow click ignored — pay already in progress"
            )
            return
        }

        // If prices were never confirmed or are stale, this tap only starts a price confirmation;
        // the purchase does not proceed on this tap.
        if (!canPurchaseAtShownPrice()) {
            confirmPricesThenStart()
            return
        }

        val appId = PayManager.wechatAppId
        // A blank WeChat app id stops here with the generic network error, before any flag is set.
        if (appId.isBlank()) {
            CenterToast.show(this, R.string.network_error)
            return
        }

        val plan = selectedPlan.plan
        // 卓易：只走一次性支付，不走签约。
        if (isZhuoyi) {
            startPayOnceFlow(plan)
            return
        }

        val isOneTime = selectedPlan.oneTime

        if (!PayManager.isWechatInstalled()) {
            CenterToast.show(this, R.string.wechat_not_installed)
            return
        }

        if (isOneTime) {
            startPayOnceFlow(plan)
            return
        }

        // The button is disabled and signFlowInFlight is set before the launch, so a second tap in
        // between is caught by the in-flight guard.
        binding.btnStartFlow.isEnabled = false
        signFlowInFlight = true
        LoadingDialogFragment.show(supportFragmentManager, "", TAG_PAY_LOADING)
        // Captured so the flow uses the plan chosen at tap time even if the selection changes
        // before the coroutine starts.
        val target = selectedPlan
        pollRetryJob = lifecycleScope.launch { PreEntrustFlow(this@SubScribeActivity, target.plan).run() }
    }

    fun paySuccess() {
        lifecycleScope.launch { PurchaseCompletion(this@SubScribeActivity, 1).complete() }
    }

    /** 当前展示价是否在确认有效期内，且所选档位有对应价格。 */
    private fun canPurchaseAtShownPrice(): Boolean {
        // Zero means no confirmation yet. For example, confirmed at 100000 ms and checked at
        // 700000 ms gives a difference of 600000, which equals the 10-minute TTL and is rejected.
        if (pricesConfirmedAtMs <= 0L) return false
        if (SystemClock.elapsedRealtime() - pricesConfirmedAtMs >= PRICE_CONFIRM_TTL_MS) return false
        // Uses the same one-time rule as priceFen(prices, isZhuoyi), so the price that is checked
        // matches the price shown.
        val oneTime = selectedPlan.oneTime || isZhuoyi
        return prices.has(selectedPlan.plan, oneTime)
    }

    private fun confirmPricesThenStart() {
        if (priceJob?.isActive == true) return
        // Passes the price currently shown for the selected plan, in cents, to the confirm flow.
        val targetCents = selectedPlan.priceFen(prices, isZhuoyi)
        binding.btnStartFlow.isEnabled = false
        LoadingDialogFragment.show(supportFragmentManager, "", TAG_PAY_LOADING)
        priceJob = lifecycleScope.launch { ConfirmPlanPriceFlow(this@SubScribeActivity, targetCents).confirm() }
    }

    /**
     * Queries one order at most RETRY_POLL_MAX_ATTEMPTS times, RETRY_POLL_INTERVAL_MS apart, which
     * is about 24 s plus request time. A blank order number falls back to polling the subscription
     * status instead.
     */
    suspend fun pollRetryResult(outTradeNo: String) {
        if (outTradeNo.isBlank()) {
            Logger.e(TAG, "retry dispatched without outTradeNo, fallback to sign poll")
            pollSignResult()
            return
        }
        LoadingDialogFragment.show(supportFragmentManager, "", TAG_PAY_LOADING)
        repeat(RETRY_POLL_MAX_ATTEMPTS) {
            // A thrown request or a null body both count as "not known yet", and the loop waits
            // and tries again.
            val order = runCatching {
                AppGraph.api.wxPayQuery(WxPayQueryOrderRequest(outTradeNo)).data
            }.getOrNull()
            if (order != null) {
                // Statuses other than PAID, FAILED and CANCELED keep polling.
                when (order.paymentStatus) {
                    PAYMENT_STATUS_PAID -> {
                        awaitingSign = false
                        LoadingDialogFragment.dismiss(supportFragmentManager, TAG_PAY_LOADING)
                        CenterToast.show(this, R.string.subscription_resume_success)
                        reportTopUpSuccess()
                        paySuccess()
                        return
                    }

                    PAYMENT_STATUS_FAILED, PAYMENT_STATUS_CANCELED -> {
                        awaitingSign = false
                        LoadingDialogFragment.dismiss(supportFragmentManager, TAG_PAY_LOADING)
                        // Shows the server message when it is present and not blank; otherwise
                        // shows the generic resume-failed text.
                        val message = order.message?.takeUnless { it.isBlank() }
                            ?: getString(R.string.subscription_resume_failed)
                        Logger.e(TAG, "retry deduct failed: ${order.code} $message")
                        binding.btnStartFlow.isEnabled = true
                        CenterToast.show(this, message)
                        return
                    }
                }
            }
            delay(RETRY_POLL_INTERVAL_MS)
        }
        // Out of attempts: no result was seen, so the button comes back and the user is told to
        // check later.
        awaitingSign = false
        LoadingDialogFragment.dismiss(supportFragmentManager, TAG_PAY_LOADING)
        binding.btnStartFlow.isEnabled = true
        CenterToast.show(this, R.string.subscription_pending_check_later)
    }

    /**
     * Polls the subscription status up to SIGN_POLL_MAX_ATTEMPTS times, SIGN_POLL_INTERVAL_MS
     * apart (about 30 s). Each round ends in one of three ways: success, a new failure, or another
     * wait.
     */
    suspend fun pollSignResult() {
        LoadingDialogFragment.show(supportFragmentManager, "", TAG_PAY_LOADING)
        val clientId = resolveClientId(applicationContext)
        repeat(SIGN_POLL_MAX_ATTEMPTS) {
            val status = runCatching {
                AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(clientId)).data
            }.getOrNull()
            // Re-read on every round, so a new sign tap during polling moves the reference time.
            val tapAt = signTapAtMillis
            val now = System.currentTimeMillis()
            // 签约时间不早于发起前一小时、且下次扣款在一天之后，才算本次签约成功。
            if (status != null && status.hasVip && status.subscriptionActive) {
                val subscribedAt = parseEpochMillis(status.subscribedAt)
                // Tapped at T, a subscribedAt of T minus 30 min passes, but T minus 2 h is treated
                // as an older subscription. nextDeduct must also be at least 24 h after now.
                if (subscribedAt != null && subscribedAt >= tapAt - 3_600_000L) {
                    val nextDeduct = parseEpochMillis(status.nextDeductTime)
                    if (nextDeduct != null && nextDeduct >= now + 86_400_000L) {
                        awaitingSign = false
                        LoadingDialogFragment.dismiss(supportFragmentManager, TAG_PAY_LOADING)
                        reportTopUpSuccess()
                        paySuccess()
                        return
                    }
                }
            }
            val failTapAt = signTapAtMillis
            // Only an overdue status with a non-blank message whose lastFailAt is at or after the
            // tap counts. A missing or unparsable lastFailAt gives null, which is not true, so the
            // failure is ignored.
            val lastFailMessage = if (status != null && status.subscriptionOverdue &&
                !status.lastFailMessage.isBlank() &&
                parseEpochMillis(status.lastFailAt)?.let { it >= failTapAt } == true
            ) {
                status.lastFailMessage
            } else {
                null
            }
            if (lastFailMessage != null) {
                awaitingSign = false
                LoadingDialogFragment.dismiss(supportFragmentManager, TAG_PAY_LOADING)
                Logger.e(TAG, "deduct failed again: ${status?.lastFailCode} $lastFailMessage")
                binding.btnStartFlow.isEnabled = true
                CenterToast.show(this, lastFailMessage)
                return
            }
            delay(SIGN_POLL_INTERVAL_MS)
        }
        // Same timeout ending as pollRetryResult.
        awaitingSign = false
        LoadingDialogFragment.dismiss(supportFragmentManager, TAG_PAY_LOADING)
        binding.btnStartFlow.isEnabled = true
        CenterToast.show(this, R.string.subscription_pending_check_later)
    }

    private fun reportTopUpSuccess() {
        val oneTime = isOneTimePurchase()
        // Reports "subscription" only when isZhuoyi is false and the selected plan is not
        // one-time.
        val payType = if (!oneTime && !selectedPlan.oneTime) "subscription" else "one-time"
        val reporter = ReportManager.getInstance()
        // Card plans report the period of their underlying plan. Because this when is an
        // expression over Plan, adding a Plan constant requires a branch here.
        val period = when (selectedPlan.plan) {
            SubscribeRepository.Plan.YEARLY -> "year"
            SubscribeRepository.Plan.QUARTERLY -> "quarter"
            SubscribeRepository.Plan.MONTHLY -> "month"
            SubscribeRepository.Plan.PERMANENT -> "permanent"
        }
        val fen = selectedPlan.priceFen(prices, isZhuoyi)
        // 整元金额上报为整数，否则上报带小数的元
        val amount: Number = if (fen % 100 == 0L) (fen / 100).toInt() else fen / 100.0
        reporter.reportSubscribe(false, period, amount, payType)
        // Runs after the subscribe report on every success path that calls this method.
        AttributionReporter.flush("pay_success")
    }

    companion object {
        private const val TAG = "SubScribeActivity"

        private const val PAY_ONCE_STUCK_DETECT_MS = 15_000L
        private const val PAY_ONCE_EXPEDITE_DELAY_MS = 3_000L
        /**
         * How long awaitPayOnceTerminal waits after the permanent-purchase toast before calling
         * paySuccess.
         */
        private const val PERMANENT_SUCCESS_TOAST_HOLD_MS = 1_200L

        /** 支付流程 loading 弹窗的 tag */
        private const val TAG_PAY_LOADING = "PayLoading"
        /**
         * Loading tag used by checkSubscriptionStatus, kept separate from TAG_PAY_LOADING so each
         * dialog is dismissed by its own tag.
         */
        private const val TAG_RESTORE_LOADING = "RestoreLoading"

        const val FROM_TOPIC_DETAIL = "fromTopicDetail"
        const val FROM_CUSTOM_CREATE = "fromCustomCreate"
        private const val EXTRA_TOPIC_DETAIL_ID = "extra_topic_detail_id"
        private const val EXTRA_TOPIC_DETAIL_INFO = "extra_topic_detail_info"

        const val RESULT_LAUNCH_AVATAR = "result_launch_avatar"

        /**
         * Compared with the paymentStatus of the order query in pollRetryResult.
         */
        private const val PAYMENT_STATUS_PAID = "PAID"
        private const val PAYMENT_STATUS_FAILED = "FAILED"
        private const val PAYMENT_STATUS_CANCELED = "CANCELED"

        /**
         * Ten minutes, measured on the elapsedRealtime clock.
         */
        private const val PRICE_CONFIRM_TTL_MS = 10 * 60 * 1000L

        private const val RETRY_POLL_INTERVAL_MS = 1_200L
        private const val RETRY_POLL_MAX_ATTEMPTS = 20
        private const val SIGN_POLL_INTERVAL_MS = 1_500L
        private const val SIGN_POLL_MAX_ATTEMPTS = 20

        // The forms in which app/subscribe's SubScribeClickListener and SubScribeInvoker call this
        // page; each runs what the page's own listener runs.
        @JvmStatic fun onRestoreClick(activity: SubScribeActivity, v: View) {
            if (activity.longPressTriggered) {
                activity.longPressTriggered = false
                return
            }
            activity.checkSubscriptionStatus()
        }

        @JvmStatic fun onCloseClick(activity: SubScribeActivity, v: View) = activity.finish()

        @JvmStatic fun forwardStartFlowClick(activity: SubScribeActivity, v: View) = activity.onStartFlowClick()

        @JvmStatic fun toggleConsentCheck(activity: SubScribeActivity, v: View) =
            activity.setConsentChecked(!activity.consentChecked)

        @JvmStatic fun toggleConsentCheckFromImage(activity: SubScribeActivity, v: View) =
            activity.setConsentChecked(!activity.consentChecked)

        /**
         * Each legal entry point opens LegalDocActivity with a localized title and a fixed
         * document address.
         */
        @JvmStatic fun openTermsOfService(activity: SubScribeActivity, v: View) = LegalDocActivity.show(
            activity,
            activity.getString(R.string.terms_of_service_cn),
            "https://legal-docs.example/legal/terms_of_service.html"
        )

        @JvmStatic fun openPrivacyPolicy(activity: SubScribeActivity, v: View) = LegalDocActivity.show(
            activity,
            activity.getString(R.string.privacy_terms),
            "https://legal-docs.example/legal/privacy_policy.html"
        )

        @JvmStatic fun openMembershipAgreement(activity: SubScribeActivity, v: View) = LegalDocActivity.show(
            activity,
            activity.getString(R.string.membership_agreement_cn),
            "https://legal-docs.example/legal/membership_agreement.html"
        )

        /**
         * Returns the lazily cached channel flag, so the channel is looked up at most once per
         * activity.
         */
        @JvmStatic fun computeIsPartnerChannel(activity: SubScribeActivity): Boolean = activity.isHuaweiConsentEnabled

        /**
         * Consent is set first so that onStartFlowClick passes its consent branch and goes on to
         * the remaining checks.
         */
        @JvmStatic fun setConsentAndStartFlow(activity: SubScribeActivity): Any {
            activity.setConsentChecked(true)
            activity.onStartFlowClick()
            return Unit
        }

        // The forms in which app/startup/ClickDispatcher, app/store/DispatchLambda and
        // androidx/room/h.java call this page.
        @JvmStatic fun onPlanSelected(activity: SubScribeActivity, plan: SelectedPlan, v: View) {
            // Tapping the plan that is already selected does nothing.
            if (activity.selectedPlan != plan) activity.updatePlanSelection(plan)
        }

        @JvmStatic fun handlePreviewAccessCode(activity: SubScribeActivity, code: String, dialog: PreviewAccessDialog) {
            // Runs in the activity's lifecycleScope, so the work is cancelled when the activity is
            // destroyed.
            activity.lifecycleScope.launch { CallFlowCoroutine(3, activity, code, dialog).run() }
        }

        @JvmStatic fun isHuaweiChannelEnabled(): Boolean = ReportManager.getInstance().isHuaweiChannel()
    }

    /**
     * Wires each of the seven buttons to its plan through onPlanSelected, the same path the
     * companion callers use.
     */
    private fun bindPlanSelection() {
        mapOf<SubsItemButton, SelectedPlan>(
            binding.sIBPermanent to SelectedPlan.PERMANENT,
            binding.sIBCardYearly to SelectedPlan.CARD_YEARLY,
            binding.sIBYearly to SelectedPlan.YEARLY,
            binding.sIBQuarter to SelectedPlan.QUARTERLY,
            binding.sIBMonthly to SelectedPlan.MONTHLY,
            binding.sIBCardQuarter to SelectedPlan.CARD_QUARTER,
            binding.sIBCardMonthly to SelectedPlan.CARD_MONTHLY,
        ).forEach { (item, plan) ->
            item.setOnClickListener { onPlanSelected(this, plan, it) }
        }
    }

    /**
     * 渲染各档位展示价；永久档另外展示划线原价（无原价时隐藏）。
     */
    private fun renderPrices() {
        // Each button shows priceFen for its plan, formatted from cents.
        binding.sIBPermanent.binding.txtCost.text = getString(
            R.string.price_yuan_format,
            PriceFormat.formatCents(SelectedPlan.PERMANENT.priceFen(prices, isZhuoyi))
        )
        val permanentOriginal = prices.originalPriceFen(
            SelectedPlan.PERMANENT.plan,
            SelectedPlan.PERMANENT.oneTime
        )
        // A null original price is passed on as null, which hides the struck-through price.
        binding.sIBPermanent.setOriginalPrice(
            permanentOriginal
                ?.let { getString(R.string.original_price_format, PriceFormat.formatCents(it.toLong())) }
        )
        binding.sIBYearly.binding.txtCost.text = getString(
            R.string.price_yuan_format,
            PriceFormat.formatCents(SelectedPlan.YEARLY.priceFen(prices, isZhuoyi))
        )
        binding.sIBQuarter.binding.txtCost.text = getString(
            R.string.price_yuan_format,
            PriceFormat.formatCents(SelectedPlan.QUARTERLY.priceFen(prices, isZhuoyi))
        )
        binding.sIBMonthly.binding.txtCost.text = getString(
            R.string.price_yuan_format,
            PriceFormat.formatCents(SelectedPlan.MONTHLY.priceFen(prices, isZhuoyi))
        )

        binding.sIBCardYearly.binding.txtCost.text = getString(
            R.string.price_yuan_format,
            PriceFormat.formatCents(SelectedPlan.CARD_YEARLY.priceFen(prices, isZhuoyi))
        )
        binding.sIBCardQuarter.binding.txtCost.text = getString(
            R.string.price_yuan_format,
            PriceFormat.formatCents(SelectedPlan.CARD_QUARTER.priceFen(prices, isZhuoyi))
        )
        binding.sIBCardMonthly.binding.txtCost.text = getString(
            R.string.price_yuan_format,
            PriceFormat.formatCents(SelectedPlan.CARD_MONTHLY.priceFen(prices, isZhuoyi))
        )
    }

    /**
     * Exactly one button ends up selected, because each flag compares against the single chosen
     * plan; the text is then refreshed to match.
     */
    private fun updatePlanSelection(plan: SelectedPlan) {
        selectedPlan = plan
        binding.sIBPermanent.isSelected = plan == SelectedPlan.PERMANENT
        binding.sIBCardYearly.isSelected = plan == SelectedPlan.CARD_YEARLY
        binding.sIBYearly.isSelected = plan == SelectedPlan.YEARLY
        binding.sIBQuarter.isSelected = plan == SelectedPlan.QUARTERLY
        binding.sIBMonthly.isSelected = plan == SelectedPlan.MONTHLY
        binding.sIBCardQuarter.isSelected = plan == SelectedPlan.CARD_QUARTER
        binding.sIBCardMonthly.isSelected = plan == SelectedPlan.CARD_MONTHLY
        updatePlanUi(plan)
    }

   private fun planTipText(plan: SelectedPlan): String {
        val totalCents = plan.priceFen(prices, isZhuoyi)
        val total = PriceFormat.formatCents(totalCents)

        // Per-month figure is cents divided by HUNDRED times the months, at two decimals, rounded
        // up. With HUNDRED as 100, 10000 cents over 3 months gives 33.333… and shows 33.34. A null
        // divisor gives an empty string, and a divisor of zero or less throws
        // IllegalArgumentException.
        val monthly = plan.divisor?.let { months ->
            require(months > 0) { "divisor must be positive" }
            PriceFormat.formatAmount(
                BigDecimal(totalCents)
                    .divide(
                        PriceFormat.HUNDRED.multiply(BigDecimal(months)),
                        2,
                        RoundingMode.CEILING
                    )
            )
        }.orEmpty()

        // Monthly and card-monthly tips show only the total. Because the when has no else, adding
        // a SelectedPlan constant requires a branch here.
        return when (plan) {
            SelectedPlan.PERMANENT -> getString(R.string.permanent_tip, total)

            SelectedPlan.YEARLY -> getString(R.string.yearly_tip, total, monthly)

            SelectedPlan.QUARTERLY -> getString(R.string.quarter_tip, total, monthly)

            SelectedPlan.MONTHLY -> getString(R.string.monthly_tip, total)

            SelectedPlan.CARD_YEARLY -> getString(R.string.card_yearly_tip, total, monthly)

            SelectedPlan.CARD_QUARTER -> getString(R.string.card_quarter_tip, total, monthly)

            SelectedPlan.CARD_MONTHLY -> getString(R.string.card_monthly_tip, total)
        }
    }

    private fun updatePlanUi(plan: SelectedPlan) {
        binding.txtTips.text = planTipText(plan)

        // PERMANENT is checked first, so it gets its own text even though it may also be one-time.
        val infoRst = if (plan == SelectedPlan.PERMANENT) {
            R.string.permanent_plan_info
        } else if (isZhuoyi || plan.oneTime) {
            R.string.pay_once_plan_info
        } else {
            R.string.cancel_anytime
        }

        binding.txtSusPlanInfo.text = getString(infoRst)

        // The consent text is rebuilt on each plan change because the auto-renew link depends on
        // whether the purchase is one-time.
        if (isHuaweiConsentEnabled) binding.txtConsent.text = buildConsentSpan()
    }

    private fun buildConsentSpan(): SpannableString {
        val membership = getString(R.string.membership_agreement_cn)
        val autoRenew = getString(R.string.auto_renew_agreement_cn)
        val oneTime = isOneTimePurchase()
        // One-time purchases leave out the auto-renew agreement, both from the text and from the
        // links.
        val full = if (oneTime) {
            getString(R.string.paywall_consent_prefix) + "《$membership》"
        } else {
            getString(R.string.paywall_consent_prefix) + "《$membership》《$autoRenew》"
        }
        val span = SpannableString(full)
        val color = getColor(R.color.color_blue_normal)
        applyConsentLink(span, full, membership, color, "https://legal-docs.example/legal/membership_agreement.html")
        if (!oneTime) {
            applyConsentLink(span, full, autoRenew, color, "https://legal-docs.example/legal/auto_renew_agreement.html")
        }
        return span
    }

    /**
     * Starts unchecked for each activity instance; it is changed only through setConsentChecked.
     */
    private var consentChecked = false

    /**
     * Keeps the flag and the checkbox image in step; use this setter rather than assigning
     * consentChecked directly.
     */
    private fun setConsentChecked(checked: Boolean) {
        consentChecked = checked
        binding.imgConsentCheck.setImageResource(
            if (checked) R.drawable.ic_paywall_consent_checked else R.drawable.ic_paywall_consent_unchecked
        )
    }

    private fun setupHuaweiConsent() {
        if (!isHuaweiConsentEnabled) return
        binding.layoutConsent.visibility = View.VISIBLE
        // 华为渠道：合规协议已在 layoutConsent 中展示，隐藏通用法律链接行避免重复。
        binding.layoutLegalLinks.visibility = View.GONE
        binding.txtConsent.text = buildConsentSpan()
        // LinkMovementMethod is needed for the link spans to receive taps; the transparent
        // highlight hides the tap highlight.
        binding.txtConsent.movementMethod = LinkMovementMethod.getInstance()
        binding.txtConsent.highlightColor = android.graphics.Color.TRANSPARENT
        binding.txtConsent.setOnClickListener { setConsentChecked(!consentChecked) }
        binding.imgConsentCheck.setOnClickListener { setConsentChecked(!consentChecked) }
    }

    /**
     * Uses the first match of the bracketed title. If the title is not found, the text is left
     * without a link.
     */
    private fun applyConsentLink(span: SpannableString, full: String, title: String, color: Int, url: String) {
        val wrapped = "《$title》"
        val start = full.indexOf(wrapped)
        if (start < 0) return
        val end = start + wrapped.length
        span.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(LegalLinkSpan(color, title, 2, url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun bindLegalLinks() {
        binding.txtTerms.setOnClickListener { openTermsOfService(this, it) }
        binding.txtPrivacy.setOnClickListener { openPrivacyPolicy(this, it) }
        binding.txtMembership.setOnClickListener { openMembershipAgreement(this, it) }
    }

    /**
     * The same instance is posted and removed, so removeCallbacks can cancel the pending long
     * press.
     */
    private val longPressRunnable = SubScribeDelayedAction(this, 0)

    /**
     * The flag is set before the dialog opens so that the click which follows is swallowed by
     * onRestoreClick.
     */
    fun onLongPressTimeout() {
        longPressTriggered = true
        showPreviewAccessDialog()
    }

    private var longPressTriggered = false

    @SuppressLint("ClickableViewAccessibility")
    private fun bindRestore() {
        binding.txtRestore.setOnClickListener { onRestoreClick(this, it) }
        // Returning false leaves the event unconsumed, so the click listener still fires. Holding
        // for 2000 ms without lifting triggers the long press; lifting or cancelling earlier
        // removes the pending action.
        binding.txtRestore.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Reset on each new press so that a stale flag cannot swallow a normal click.
                    longPressTriggered = false
                    v.postDelayed(longPressRunnable, 2000)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.removeCallbacks(longPressRunnable)
                }
            }
            false
        }
    }

    fun checkSubscriptionStatus() {
        LoadingDialogFragment.show(supportFragmentManager, "", TAG_RESTORE_LOADING)
        // SuspendTaskLambda receives the launched coroutine's scope.
        lifecycleScope.launch { SuspendTaskLambda(this@SubScribeActivity, null).invoke(this) }
    }

    private fun showPreviewAccessDialog() {
        PreviewAccessDialog { code, previewDialog -> handlePreviewAccessCode(this, code, previewDialog) }
            .show(supportFragmentManager, "PreviewAccessDialog")
    }

    /**
     * Set by onPause while a one-time payment is in flight.
     */
    var pausedSincePayOnceLaunch: Boolean = false

    /** 一次性支付进行中标记 */
    var payOnceInFlight: Boolean = false

    /**
     * Passed to expediteIfMatching on resume and cleared when awaitPayOnceTerminal sees an event.
     */
    var payOnceBizOrderId: String? = null

    private fun startPayOnceFlow(plan: SubscribeRepository.Plan) {
        binding.btnStartFlow.isEnabled = false
        LoadingDialogFragment.show(supportFragmentManager, "", TAG_PAY_LOADING)
        // payOnceLaunch receives the launched coroutine's scope, not the activity.
        lifecycleScope.launch { payOnceLaunch(this, plan) }
    }

    suspend fun awaitPayOnceTerminal(bizOrderId: String) {
        // Suspends until the first PayManager event that passes the filter for this order id.
        val event = PayManager.events.first(PayOrderEventFilter(bizOrderId))
        // The flags are cleared before the event is handled, so a later tap is no longer blocked
        // even while the success delay runs.
        payOnceInFlight = false
        payOnceBizOrderId = null
        LoadingDialogFragment.dismiss(supportFragmentManager, TAG_PAY_LOADING)
        when (event) {
            is PayEvent.Completed, is PayEvent.PartialSuccess -> {
                reportTopUpSuccess()
                if (selectedPlan == SelectedPlan.PERMANENT) {
                    CenterToast.show(this, R.string.permanent_purchase_success)
                    // 留出时间展示购买成功提示
                    delay(PERMANENT_SUCCESS_TOAST_HOLD_MS)
                }
                paySuccess()
            }

            is PayEvent.Canceled -> {
                // A cancel re-enables the button without showing a message.
                binding.btnStartFlow.isEnabled = true
            }

            is PayEvent.Failed -> {
                Logger.e(TAG, "payOnce failed code=${event.code} msg=${event.message}")
                binding.btnStartFlow.isEnabled = true
                CenterToast.show(this, R.string.pay_once_failed)
            }

            is PayEvent.PendingAtTimeout -> {
                binding.btnStartFlow.isEnabled = true
                CenterToast.show(this, R.string.pay_once_pending_check_later)
            }

            else -> Unit
        }
    }


    private fun setbackDispatch() {
        onBackPressedDispatcher.addCallback(this, BackPressCallback(5, this))
    }

    override fun onPause() {
        super.onPause()
        // Records that the page left the foreground while a one-time payment was open.
        if (payOnceInFlight) pausedSincePayOnceLaunch = true
    }

    override fun onResume() {
        super.onResume()
        // Launches only when no pollJob is active, so repeated resumes do not start parallel
        // polling.
        if (awaitingSign && pollJob?.isActive != true) {
            pollJob = lifecycleScope.launch { PurchaseCompletion(this@SubScribeActivity, 0).complete() }
        }
        if (payOnceInFlight) {
            // The order id may be null here if the launch has not stored it yet.
            lifecycleScope.launch { expediteIfMatching(this@SubScribeActivity, payOnceBizOrderId) }
        }
    }

    override fun onDestroy() {
        // Cancels both poll jobs explicitly, before super.onDestroy runs.
        pollJob?.cancel()
        pollRetryJob?.cancel()
        // Guarded so that a destroy before the binding is set does not touch the binding.
        if (isBindingInitialized()) binding.txtRestore.removeCallbacks(longPressRunnable)
        super.onDestroy()
    }
}
