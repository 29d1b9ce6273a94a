/*
 * Drives the profile screen. It binds the learner's saved plan, login state, premium card, app
 * version and a set of settings and debug rows. Clicks become navigation, confirmation dialogs,
 * view-model calls or network calls. Clicks reach the static handlers in the companion through
 * ProfileClickListener objects built with an integer code. Dialog answers come back through
 * fragment-result listeners keyed by request strings and end in the companion's result handlers.
 * init wires clicks and result listeners, while onResume refetches subscription status, login
 * state and the personal plan each time the screen returns.
 */
package com.lorrizo.voca.module.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.store.StoreRatingLauncher
import app.util2.AppUtils
import com.android.appfw.sample.SimpleBaseFragment
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.Setting
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.request.data.SubscriptionStatusView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.FragmentProfileBinding
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.model.vo.LearningLevel
import app.call2.CallLoadingDialogs
import androidx.room.loadSubscriptionStatus
import com.lorrizo.voca.model.auth.AuthState
import com.lorrizo.voca.model.pay.PayChannel
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.module.register.LoginActivity
import com.lorrizo.voca.module.register.RegisterActivity
import com.lorrizo.voca.module.register.TwoButtonDialogFragment
import com.lorrizo.voca.module.subscribe.AutoRenewManageActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import profile.ui.AdminActionsCoroutine
import profile.ui.AdminSubscriptionActions
import profile.ui.ConfirmActionDialogFactory
import profile.ui.ConversationSettingLoader
import profile.ui.PaddedBackgroundSpan
import profile.ui.ProfileClickListener
import profile.ui.ProfileFragmentResultListener
import profile.ui.ProfileLifecycleStarter
import profile.ui.ProfileSettingsLoader
import profile.ui.ProfileStateCollector

/**
 * Views are read and written only through _binding, and ProfileVM is reached through _viewModel.
 * Every view-touching coroutine uses the view lifecycle scope, except the two started in init and
 * bindVersionAndUid, which use the fragment's scope.
 */
class ProfileFragment : SimpleBaseFragment<FragmentProfileBinding, ProfileVM>() {

    /**
     * Mirrors whether the delete-account loading dialog is showing, so renderDeletingAccount shows
     * or dismisses it only when the state actually changes.
     */
    private var showingDeleteLoading: Boolean = false
    var premiumFetched = false

    override fun getLayoutId(): Int = R.layout.fragment_profile

    /**
     * Must run after the view exists, because setupDialogResults registers listeners against
     * viewLifecycleOwner, which throws when there is no view.
     */
    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        bindEvent()
        setupDialogResults()
        loadAndBindPersonalPlan()
        // Collects the view model's events and account-deletion state while the fragment is started.
        lifecycleScope.launch { ProfileLifecycleStarter(this@ProfileFragment).start() }
    }

    /**
     * The three refreshes run on every resume, so changes made on another screen appear when the
     * user comes back. As a result, the personal plan loads both in init and on the first resume.
     */
    override fun onResume() {
        super.onResume()
        initializeView()
        refreshAuthState()
        loadAndBindPersonalPlan()
    }

    /**
     * Callers include onResume and the admin and cancel flows. The guard returns early when the
     * fragment is detached or its view is gone, since viewLifecycleOwner would otherwise throw.
     */
    fun initializeView() {
        if (!isAdded || view == null) return
        // Fetches subscription/status and applies it to the premium card.
        viewLifecycleOwner.lifecycleScope.launch { loadSubscriptionStatus(this@ProfileFragment) }
    }

    /**
     * onRefresh suspends and returns whether a user is logged in, and the card, account block and
     * account row are all switched from that one value. The conversation row is then re-evaluated
     * because its visibility depends on view-model state.
     */
    private fun refreshAuthState() {
        if (!isAdded || view == null) return
        viewLifecycleOwner.lifecycleScope.launch {
            val loggedIn = _viewModel.onRefresh()
            // Guests see the login card; an account sees its account rows.
            _binding.viewLoginCard.visibility = if (loggedIn) View.GONE else View.VISIBLE
            _binding.viewAccount.visibility = if (loggedIn) View.VISIBLE else View.GONE
            if (loggedIn) _binding.rowLoginAccount.setValue(AuthState.accountDisplay())
            bindConversationSettingRow()
        }
    }

    /**
     * Hands the view-lifecycle scope and this fragment to ProfileSettingsLoader.
     * bindPersonalPlanFromAnswers is public and not called inside this class, so the plan rows are
     * filled from outside it.
     */
    private fun loadAndBindPersonalPlan() {
        viewLifecycleOwner.lifecycleScope.launch {
            ProfileSettingsLoader(1, this, this@ProfileFragment).load()
        }
    }

    /**
     * Level, motivation and topics each fall back to "-" when their answer is missing or empty.
     */
    fun bindPersonalPlanFromAnswers(answers: Setting) {
        _binding.rowLearnLang.setValue(QuestionPageProvider.getLearningLanguageTextByKey(answers.targetLang.orEmpty()))
        // A level key that fromKey cannot map yields null and shows "-".
        _binding.rowLevel.setValue(LearningLevel.fromKey(answers.level)?.let { getString(it.labelRes) } ?: "-")
        // Goals are trimmed and blanks are dropped before joining, so [" a ", "", "b"] shows "a,
        // b" and a list of only blanks shows "-".
        _binding.rowMotivation.setValue(
            answers.goals?.map { it.trim() }?.filter { it.isNotEmpty() }?.joinToString(", ")?.ifEmpty { "-" } ?: "-"
        )
        // Topics are joined without trimming, and a null or empty list shows "-".
        _binding.rowTopics.setValue(
            if (answers.interestedTopics.isNullOrEmpty()) "-" else answers.interestedTopics?.joinToString(", ")
        )
        // Flushing pending bindings makes the four rows show their new values immediately instead
        // of at the next frame.
        _binding.rowLearnLang.executePendingBindings()
        _binding.rowLevel.executePendingBindings()
        _binding.rowMotivation.executePendingBindings()
        _binding.rowTopics.executePendingBindings()
        bindConversationSettingRow()
    }

    /**
     * Called after both the auth refresh and the plan binding, because either can change its
     * inputs: the view-model flag or the saved target language.
     */
    private fun bindConversationSettingRow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Reads the same "user_answers" entry the plan comes from; when settings comes back
            // null, the language check below yields false.
            val settings = GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)
            // Kotlin's nullable equals returns false for a null targetLang, and "ZH" in any case
            // also matches.
            val isChinese = settings?.targetLang.equals("zh", ignoreCase = true)
            val visible = _viewModel.showConversationSetting.value || isChinese
            _binding.rowConversationSetting.root.visibility = if (visible) View.VISIBLE else View.GONE
            // The row's value is the saved voice and speed.
            if (visible) ConversationSettingLoader(this@ProfileFragment)()
        }
    }

    /**
     * Each row gets its click listener here. The showSubscription value computed below also
     * decides the divider under the rate-us row.
     */
    private fun bindEvent() {
        bindVersionAndUid()
        _binding.rowLearnLang.setOnClick(ProfileClickListener(this, 19))
        _binding.rowLevel.setOnClick(ProfileClickListener(this, 2))
        _binding.rowLogout.setOnClick(ProfileClickListener(this, 3))

        // 自动续费入口仅在华为渠道且 isZhuoyiEnv 为 false 时显示。
        val showSubscription = if (ReportManager.getInstance().isHuaweiChannel()) {
            !StoreRatingLauncher.isZhuoyiEnv(requireContext().applicationContext)
        } else {
            false
        }

        // When the auto-renew row is hidden, the rate-us row loses its divider and the hidden row
        // gets no click listener.
        _binding.rowAutoRenew.root.visibility = if (showSubscription) View.VISIBLE else View.GONE
        _binding.rowRateUs.showDivider = showSubscription
        if (showSubscription) {
            _binding.rowAutoRenew.setOnClick(ProfileClickListener(this, 4))
        }

        _binding.rowRateUs.setOnClick(ProfileClickListener(this, 5))
        _binding.rowConversationSetting.setOnClick(ProfileClickListener(this, 6))
        _binding.btnLoginCardRegister.setOnClickListener(ProfileClickListener(this, 7))
        _binding.txtLoginCardLogin.setOnClickListener(ProfileClickListener(this, 8))
        _binding.rowLogoutAccount.setOnClick(ProfileClickListener(this, 9))
        _binding.rowDeleteAccount.setOnClick(ProfileClickListener(this, 10))
        _binding.txtIcpRecord.apply {
            val raw = text.toString()
            val spannable = SpannableString(raw)
            val density = resources.displayMetrics.density
            // The span covers the whole record text, colored with the view's current text color.
            // Its vertical padding is converted from dp to pixels: at density 3 that is 3 px above
            // and 1.5 px below.
            val bgSpan = PaddedBackgroundSpan(
                backgroundColor = currentTextColor,
                paddingTop = 1f * density,
                paddingBottom = 0.5f * density
            )
            // The span range is fixed to the text read at bind time, so text set later is not
            // covered.
            spannable.setSpan(bgSpan, 0, raw.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = spannable
            setOnClickListener(ProfileClickListener(this@ProfileFragment, 1))
        }

        bindAdminDebugEntries()
    }

    /**
     * Debug 模式下显示运维级测试入口（重置订阅 / 重置试用等），否则隐藏。
     */
    private fun bindAdminDebugEntries() {
        val visible = Logger.modeDebug
        _binding.viewAdminDebug.visibility = if (visible) View.VISIBLE else View.GONE
        // Returning here leaves the debug rows without click listeners when not in debug mode.
        if (!visible) return

        _binding.rowAdminResetSubscription.setOnClick(ProfileClickListener(this, 12))
        _binding.rowAdminResetTrial.setOnClick(ProfileClickListener(this, 13))
        _binding.rowAdminCancelSubscription.setOnClick(ProfileClickListener(this, 14))
        _binding.rowAdminWxSubForceDue.setOnClick(ProfileClickListener(this, 15))
        _binding.rowAdminWxSubSimulateFail.setOnClick(ProfileClickListener(this, 16))
        _binding.rowAdminResetPronQuota.setOnClick(ProfileClickListener(this, 17))
        _binding.rowAdminResetCallGuide.setOnClick(ProfileClickListener(this, 18))
    }

    private fun bindVersionAndUid() {
        // The version name and code are fixed literals formatted into the string resource, not
        // read from the package.
        _binding.txtAppVersion.text = getString(
            R.string.profile_version_format,
            "1.16.0",
            101602,
        )
        // The uid line and its copy button.
        lifecycleScope.launch { ProfileStateCollector(1, this@ProfileFragment).run() }
    }

    /**
     * The loading dialog is shown before the coroutine starts and dismissed in finally, so it
     * closes on success, exception or cancellation. fm is captured so the dismiss targets the same
     * manager that showed it.
     */
    private fun openConversationSetting() {
        val fm = parentFragmentManager
        CallLoadingDialogs.showLoading(fm)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                _viewModel.openConversationSetting(requireContext())
            } finally {
                CallLoadingDialogs.dismissLoading(fm)
            }
        }
    }

    private fun showLogoutDialog() {
        TwoButtonDialogFragment.show(
            parentFragmentManager,
            requestKey = "req_logout",
            title = getString(R.string.dialog_logout_title),
            subtitle = "",
            message = getString(R.string.dialog_logout_message),
            leftText = getString(R.string.dialog_logout_confirm),
            rightText = getString(R.string.cancel),
            leftBgRes = R.drawable.bg_dialog_btn_danger,
            rightBgRes = R.drawable.bg_dialog_btn_cancel,
        )
    }

    private fun showDeleteAccountDialog() {
        TwoButtonDialogFragment.show(
            parentFragmentManager,
            requestKey = "req_delete_account",
            title = getString(R.string.dialog_delete_account_title),
            subtitle = getString(R.string.dialog_delete_account_subtitle),
            message = getString(R.string.dialog_delete_account_message),
            leftText = getString(R.string.dialog_delete_account_confirm),
            rightText = getString(R.string.cancel),
            leftBgRes = R.drawable.bg_dialog_btn_danger,
            rightBgRes = R.drawable.bg_dialog_btn_cancel,
        )
    }

    /**
     * Fed the current deletion state, possibly many times. Repeated values are ignored, so
     * duplicate emissions never stack dialogs. Dismissal is skipped while the activity is
     * finishing, but the flag is still cleared.
     */
    fun renderDeletingAccount(isDeleting: Boolean) {
        if (isDeleting == showingDeleteLoading) return
        showingDeleteLoading = isDeleting
        if (isDeleting) {
            CallLoadingDialogs.showLoading(parentFragmentManager)
            return
        }
        if (!requireActivity().isFinishing) {
            CallLoadingDialogs.dismissLoading(parentFragmentManager)
        }
    }

    /**
     * The answer returns under "req_delete", which setupDialogResults registers with action index
     * 0.
     */
    private fun showRemoveDialog() {
        ConfirmActionDialogFactory.newInstance(
            null,
            "req_delete",
            getString(R.string.dialog_remove_data),
            getString(R.string.remove_confirm),
            requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "delete_dialog")
    }

    /**
     * Each key's position in the list is the action code passed to ProfileFragmentResultListener:
     * "req_delete" is 0, "req_logout" 1, up to "req_admin_wxsub_simulate_fail" 7. Reordering or
     * inserting keys therefore changes which action a result triggers.
     */
    private fun setupDialogResults() {
        // Listeners are tied to viewLifecycleOwner and removed with the view. Keys must match the
        // requestKey given to each dialog.
        listOf(
            "req_delete", "req_logout", "req_delete_account", "req_admin_reset_sub", "req_admin_reset_trial",
            "req_admin_cancel_sub", "req_admin_wxsub_force_due", "req_admin_wxsub_simulate_fail",
        ).forEachIndexed { action, key ->
            parentFragmentManager.setFragmentResultListener(key, viewLifecycleOwner, ProfileFragmentResultListener(this, action))
        }
    }

    /**
     * Sends the device id as the status request token and keeps the agreement number only when it
     * is non-blank. A missing body, a blank number and any thrown error all return null.
     */
    suspend fun fetchCurrentContractId(): String? {
        val token = AppTokenProvider.getDeviceId(AppInstance.get())
        return runCatching {
            val status = AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(token)).data
            status?.agreementNo?.takeIf { it.isNotBlank() }
        }.getOrElse { t ->
            Logger.e("ProfileFragment", "fetchCurrentContractId failed: ${t.message}")
            null
        }
    }

    /**
     * Picks one of four card states in order: no VIP, permanent, active subscription, or a dated
     * expiry. Permanent is tested first, so a permanent member never shows a subscription date.
     */
    fun applyPremiumState(status: SubscriptionStatusView?) {
        if (!isAdded || view == null) return
        val binding = _binding.viewPremium.binding
        // A null status is treated the same as a status without VIP.
        if (status == null || !status.hasVip) {
            binding.txtGetPremium.visibility = View.VISIBLE
            binding.viewPremium.visibility = View.GONE
            binding.txtGetPremium.setOnClickListener(ProfileClickListener(this, 11))
            return
        }

        binding.txtGetPremium.visibility = View.GONE
        binding.viewPremium.visibility = View.VISIBLE

        if (status.isPermanent) {
            binding.txtPeriodTime.text = getString(R.string.premium_permanent)
            binding.imgPointer.visibility = View.GONE
            // Clearing the listener and clickable flag stops a card left over from an earlier
            // expiry state from still reacting to taps.
            binding.viewPremium.setOnClickListener(null)
            binding.viewPremium.isClickable = false
            return
        }

        if (status.subscriptionActive) {
            // Shows the start date, falling back to the next deduction time when subscribedAt is
            // null or blank. A date that fails to parse becomes an empty string inside the text.
            val sinceText = formatChineseDate(status.subscribedAt?.takeIf { it.isNotBlank() } ?: status.nextDeductTime)
                .orEmpty()
            binding.txtPeriodTime.text = getString(R.string.premium_subscribed_since, sinceText)
            binding.imgPointer.visibility = View.GONE
            binding.viewPremium.setOnClickListener(null)
            binding.viewPremium.isClickable = false
            return
        }

        // Shows the expiry date, or the next deduction time if expireAt is null or blank, and
        // keeps the card tappable with its pointer shown.
        val dateText = formatChineseDate(status.expireAt?.takeIf { it.isNotBlank() } ?: status.nextDeductTime).orEmpty()
        binding.txtPeriodTime.text = getString(R.string.premium_until, dateText)
        binding.imgPointer.visibility = View.VISIBLE
        binding.viewPremium.setOnClickListener(ProfileClickListener(this, 0))
    }

    /**
     * Time of the last accepted subscribe-page click. Both premium handlers use it, so taps across
     * them share one window.
     */
    private var lastNavClickAtMs: Long = 0L

    private fun launchSubscribePageOnce() {
        val now = System.currentTimeMillis()
        // With the 700 ms window, taps at 0 and 500 ms open one page, and a later tap at 800 ms
        // opens another.
        if (now - lastNavClickAtMs < NAV_CLICK_DEBOUNCE_MS) return
        lastNavClickAtMs = now
        // The timestamp is stored before this check, so a tap while paused still starts a new
        // window.
        if (!isAdded || !isResumed) return
        startActivity(Intent(requireContext(), SubScribeActivity::class.java))
    }

    /** 把 RFC 3339 时间格式化为 "yyyy 年 M 月 d 日"；为空或解析失败时返回 null. */
    private fun formatChineseDate(rfc3339: String): String? {
        // Blank input returns null, and so does any parse error, because runCatching turns the
        // exception into null.
        if (rfc3339.isBlank()) return null
        return runCatching {
            // The pattern requires whole seconds followed by an offset such as "Z" or "+08:00". A
            // timestamp with fractional seconds fails at the offset and yields null.
            val parser = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.US)
            val date = parser.parse(rfc3339) ?: return@runCatching null
            // Formatting uses the device's default time zone, so the shown day can differ from the
            // day implied by the offset.
            val out = java.text.SimpleDateFormat("yyyy 年 M 月 d 日", java.util.Locale.SIMPLIFIED_CHINESE)
            out.format(date)
        }.getOrNull()
    }

    /**
     * Both flags are cleared inside one runCatching. If the first write throws, the second is
     * skipped and the failure message is toasted.
     */
    private fun resetCallGuideFlags() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The call guides show again on the next call.
            runCatching {
                DbStore.putBoolean("is_call_guided_v2", false)
                DbStore.putBoolean("is_avatar_call_guided", false)
            }.onFailure { Toast.makeText(requireContext(), "failed: ${it.message}", Toast.LENGTH_SHORT).show() }
                .onSuccess { Toast.makeText(requireContext(), "ok", Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * The context is captured before launching, and the action returns at once if the fragment is
     * detached.
     */
    private fun resetPronunciationQuota() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch { AdminActionsCoroutine(2, 0, this, this@ProfileFragment, ctx).run() }
    }

    private fun performAdminWxSubSimulateFail() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch { AdminSubscriptionActions(ctx, this@ProfileFragment).simulateWxSubDeductFail() }
    }

    private fun performAdminWxSubForceDue() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch { AdminActionsCoroutine(1, 0, this, this@ProfileFragment, ctx).run() }
    }

    /**
     * The reset runs to completion before initializeView, so the premium card is refetched only
     * after the reset returns.
     */
    private fun performAdminResetTrial() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            AdminActionsCoroutine(0, 0, this, this@ProfileFragment, ctx).run()
            // 重置后重新拉取订阅状态
            initializeView()
        }
    }

    private fun performAdminResetSubscription() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch { AdminSubscriptionActions(ctx, this@ProfileFragment).resetSubscription() }
    }

    /** Terminates the current WeChat auto-renew agreement. */
    private fun performCancelSubscription() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // The contract id is fetched fresh each time. Null covers both "no agreement" and
            // "lookup failed", and both show the no-active message.
            val contractId = fetchCurrentContractId()
            if (contractId == null) {
                Toast.makeText(ctx, R.string.cancel_subscription_no_active, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // CancellationException is rethrown, so leaving the screen cancels the coroutine
            // instead of showing an error toast. A call that returns with success false shows the
            // generic failure text.
            runCatching { PayManager.terminateAgreement(PayChannel.WECHAT, contractId) }
                .onSuccess { result ->
                    if (result.success) {
                        Toast.makeText(ctx, R.string.cancel_subscription_success, Toast.LENGTH_SHORT).show()
                        initializeView()  // 重新拉取订阅状态
                    } else {
                        Toast.makeText(ctx, R.string.admin_reset_failed, Toast.LENGTH_SHORT).show()
                    }
                }.onFailure { t ->
                    if (t is CancellationException) throw t
                    Toast.makeText(ctx, mapAdminError(t), Toast.LENGTH_SHORT).show()
                }
        }
    }

    /** 把后端返回的错误映射为本地化的文案 (503 / 401 / 其他). */
    fun mapAdminError(t: Throwable): Int {
        // Matches by class-name suffix and message text, with 503 tested first. An exception whose
        // class ends in HttpException and whose message contains "503" maps to
        // admin_reset_disabled, and "401" maps to admin_reset_unauthorized. Anything else maps to
        // admin_reset_failed, including a 503 from another class.
        return when {
            t::class.java.name.endsWith("HttpException") && (t.message ?: "").contains("503") ->
                R.string.admin_reset_disabled
            t::class.java.name.endsWith("HttpException") && (t.message ?: "").contains("401") ->
                R.string.admin_reset_unauthorized
            else -> R.string.admin_reset_failed
        }
    }

    /**
     * The answer returns under "req_admin_reset_sub", action index 3 in setupDialogResults.
     */
    private fun showAdminResetSubscriptionDialog() {
        ConfirmActionDialogFactory.newInstance(
            null,
            "req_admin_reset_sub",
            getString(R.string.admin_reset_subscription_confirm),
            getString(R.string.confirm),
            requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_reset_sub_dialog")
    }

    private fun showAdminResetTrialDialog() {
        ConfirmActionDialogFactory.newInstance(
            null,
            "req_admin_reset_trial",
            getString(R.string.admin_reset_trial_confirm),
            getString(R.string.confirm),
            requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_reset_trial_dialog")
    }

    /**
     * On confirmation, onCancelSubscriptionResult runs performCancelSubscription, which terminates
     * the agreement through PayManager.
     */
    private fun showAdminCancelSubscriptionDialog() {
        ConfirmActionDialogFactory.newInstance(
            null,
            "req_admin_cancel_sub",
            getString(R.string.cancel_subscription_confirm),
            getString(R.string.confirm),
            requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_cancel_sub_dialog")
    }

    private fun showAdminWxSubForceDueDialog() {
        ConfirmActionDialogFactory.newInstance(
            null,
            "req_admin_wxsub_force_due",
            getString(R.string.admin_wxsub_force_due_confirm),
            getString(R.string.confirm),
            requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_wxsub_force_due_dialog")
    }

    private fun showAdminWxSubSimulateFailDialog() {
        ConfirmActionDialogFactory.newInstance(
            null,
            "req_admin_wxsub_simulate_fail",
            getString(R.string.admin_wxsub_simulate_fail_confirm),
            getString(R.string.confirm),
            requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_wxsub_simulate_fail_dialog")
    }

    companion object {
        /**
         * Minimum gap between accepted subscribe-page taps in launchSubscribePageOnce.
         */
        private const val NAV_CLICK_DEBOUNCE_MS = 700L

        // Row clicks (ProfileClickListener).
        @JvmStatic fun onPremiumRowClick(f: ProfileFragment, v: View) = f.launchSubscribePageOnce()
        @JvmStatic fun onSubscribeRowClick(f: ProfileFragment, v: View) = f.launchSubscribePageOnce()
        @JvmStatic fun onIcpRecordClick(f: ProfileFragment, v: View) =
            f.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")))
        /**
         * Language and level are edited in separate activities. Their rows show the new values on
         * return because onResume reloads the personal plan.
         */
        @JvmStatic fun onLearningLanguageRowClick(f: ProfileFragment, v: View) =
            f.startActivity(Intent(f.requireContext(), LearningLanguageActivity::class.java))
        @JvmStatic fun onLanguageLevelRowClick(f: ProfileFragment, v: View) =
            f.startActivity(Intent(f.requireContext(), LanguageLevelActivity::class.java))
        @JvmStatic fun onRemoveDataRowClick(f: ProfileFragment, v: View) = f.showRemoveDialog()
        @JvmStatic fun onAutoRenewRowClick(f: ProfileFragment, v: View) =
            f.startActivity(Intent(f.requireContext(), AutoRenewManageActivity::class.java))
        @JvmStatic fun onRateUsRowClick(f: ProfileFragment, v: View) = AppUtils.navigateToAppRating(f.requireActivity())
        @JvmStatic fun onConversationSettingRowClick(f: ProfileFragment, v: View) = f.openConversationSetting()
        @JvmStatic fun onRegisterRowClick(f: ProfileFragment, v: View) =
            f.startActivity(Intent(f.requireContext(), RegisterActivity::class.java))
        @JvmStatic fun onLoginRowClick(f: ProfileFragment, v: View) = LoginActivity.start(f.requireContext())
        @JvmStatic fun onLogoutRowClick(f: ProfileFragment, v: View) = f.showLogoutDialog()
        @JvmStatic fun onDeleteAccountRowClick(f: ProfileFragment, v: View) = f.showDeleteAccountDialog()
        @JvmStatic fun onAdminResetSubscriptionRowClick(f: ProfileFragment, v: View) = f.showAdminResetSubscriptionDialog()
        @JvmStatic fun onAdminResetTrialRowClick(f: ProfileFragment, v: View) = f.showAdminResetTrialDialog()
        @JvmStatic fun onAdminCancelSubscriptionRowClick(f: ProfileFragment, v: View) = f.showAdminCancelSubscriptionDialog()
        @JvmStatic fun onAdminWxSubForceDueRowClick(f: ProfileFragment, v: View) = f.showAdminWxSubForceDueDialog()
        @JvmStatic fun onAdminWxSubSimulateFailRowClick(f: ProfileFragment, v: View) = f.showAdminWxSubSimulateFailDialog()
        @JvmStatic fun onResetPronunciationQuotaRowClick(f: ProfileFragment, v: View) = f.resetPronunciationQuota()
        @JvmStatic fun onResetCallGuideRowClick(f: ProfileFragment, v: View) = f.resetCallGuideFlags()

        // Dialog results (ProfileFragmentResultListener): ConfirmActionDialogFragment answers
        // "confirmed", TwoButtonDialogFragment answers "which" (0 = the left, confirming button).
        @JvmStatic fun onRemoveDataResult(f: ProfileFragment, key: String, b: Bundle) {
            // A missing "confirmed" reads as false, so the action runs only on an explicit
            // confirmation.
            if (b.getBoolean("confirmed")) f._viewModel.onRemoveDataClick()
        }
        @JvmStatic fun onLogoutResult(f: ProfileFragment, key: String, b: Bundle) {
            // Only the left button (0) confirms. Logout and account deletion themselves run in the
            // view model.
            if (b.getInt("which") == 0) f._viewModel.onLogoutConfirmed()
        }
        @JvmStatic fun onDeleteAccountResult(f: ProfileFragment, key: String, b: Bundle) {
            if (b.getInt("which") == 0) f._viewModel.onDeleteAccountConfirmed()
        }
        @JvmStatic fun onAdminResetSubscriptionResult(f: ProfileFragment, key: String, b: Bundle) {
            if (b.getBoolean("confirmed")) f.performAdminResetSubscription()
        }
        @JvmStatic fun onAdminResetTrialResult(f: ProfileFragment, key: String, b: Bundle) {
            if (b.getBoolean("confirmed")) f.performAdminResetTrial()
        }
        @JvmStatic fun onCancelSubscriptionResult(f: ProfileFragment, key: String, b: Bundle) {
            if (b.getBoolean("confirmed")) f.performCancelSubscription()
        }
        @JvmStatic fun onAdminWxSubForceDueResult(f: ProfileFragment, key: String, b: Bundle) {
            if (b.getBoolean("confirmed")) f.performAdminWxSubForceDue()
        }
        @JvmStatic fun onAdminWxSubSimulateFailResult(f: ProfileFragment, key: String, b: Bundle) {
            if (b.getBoolean("confirmed")) f.performAdminWxSubSimulateFail()
        }
    }
}
