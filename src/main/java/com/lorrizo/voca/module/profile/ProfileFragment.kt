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
import auth.AppTokenProvider
import com.android.appfw.sample.SimpleBaseFragment
import com.lorrizo.helper.utils.AppInstance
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
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.register.LoginActivity
import com.lorrizo.voca.module.register.RegisterActivity
import com.lorrizo.voca.module.register.TwoButtonDialogFragment
import com.lorrizo.voca.module.subscribe.AutoRenewManageActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.launch
import profile.ui.PaddedBackgroundSpan

class ProfileFragment : SimpleBaseFragment<FragmentProfileBinding, ProfileVM>() {

    private var showingDeleteLoading: Boolean = false
    var premiumFetched = false

    override fun getLayoutId(): Int = R.layout.fragment_profile

    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        bindEvent()
        setupDialogResults()
        loadAndBindPersonalPlan()
    }

    override fun onResume() {
        super.onResume()
        initializeView()
        refreshAuthState()
        // Runs again on every resume, so values changed in the activities opened from these rows
        // show on return.
        loadAndBindPersonalPlan()
    }

    fun initializeView() {
        if (!isAdded || view == null) return
        viewLifecycleOwner.lifecycleScope.launch {
            // The current status is applied once per fragment instance; later changes reach the
            // card through the collector started in bindEvent.
            if (premiumFetched) {
                return@launch
            }
            premiumFetched = true
            applyPremiumState(_viewModel.subscriptionStatus.value)
        }
    }

    private fun refreshAuthState() {
        if (!isAdded || view == null) return
        viewLifecycleOwner.lifecycleScope.launch {
            _viewModel.onRefresh()
        }
    }

    private fun loadAndBindPersonalPlan() {
        viewLifecycleOwner.lifecycleScope.launch {
            val settings = SpUserSettingsRepository(requireContext()).getOrNull() ?: return@launch
            bindPersonalPlanFromAnswers(settings)
        }
    }

    fun bindPersonalPlanFromAnswers(answers: Setting) {
        _binding.rowLearnLang.setValue(QuestionPageProvider.getLearningLanguageTextByKey(answers.targetLang.orEmpty()))
        _binding.rowLevel.setValue(LearningLevel.fromKey(answers.level)?.let { getString(it.labelRes) } ?: "-")
        _binding.rowMotivation.setValue(
            answers.goals?.map { it.trim() }?.filter { it.isNotEmpty() }?.joinToString(", ")?.ifEmpty { "-" } ?: "-"
        )
        _binding.rowTopics.setValue(
            if (answers.interestedTopics.isNullOrEmpty()) "-" else answers.interestedTopics?.joinToString(", ")
        )
        // Forces the row bindings to update now rather than on the next frame.
        _binding.rowLearnLang.executePendingBindings()
        _binding.rowLevel.executePendingBindings()
        _binding.rowMotivation.executePendingBindings()
        _binding.rowTopics.executePendingBindings()
        bindConversationSettingRow()
    }

    private fun bindConversationSettingRow() {
        viewLifecycleOwner.lifecycleScope.launch {
            val settings = SpUserSettingsRepository(requireContext()).getOrNull()
            // Missing settings or a null targetLang compare as not equal, so only a "zh" target in
            // any case forces the row visible. Visibility is read once per bind and does not
            // follow later changes to the flag.
            val isChinese = settings?.targetLang.equals("zh", ignoreCase = true)
            _binding.rowConversationSetting.root.visibility = if (_viewModel.showConversationSetting.value || isChinese) View.VISIBLE else View.GONE
        }
    }

    private fun bindEvent() {
        bindVersionAndUid()
        lifecycleScope.launch {
            // Runs in the fragment's lifecycleScope, not the view's. applyPremiumState returns
            // early when no view is attached.
            _viewModel.subscriptionStatus.collect { applyPremiumState(it) }
        }
        _binding.rowLearnLang.setOnClick {
            startActivity(Intent(requireContext(), LearningLanguageActivity::class.java))
        }
        _binding.rowLevel.setOnClick {
            startActivity(Intent(requireContext(), LanguageLevelActivity::class.java))
        }
        _binding.rowLogout.setOnClick {
            showRemoveDialog()
        }

        // 自动续费入口仅在华为渠道且 isZhuoyiEnv 为 false 时显示。
        val showSubscription = if (ReportManager.getInstance().isHuaweiChannel()) {
            !StoreRatingLauncher.secondaryInstance.isZhuoyiEnv(requireContext().applicationContext)
        } else {
            false
        }

        _binding.rowAutoRenew.root.visibility = if (showSubscription) View.VISIBLE else View.GONE
        // The rate-us divider is shown only when the auto-renew row is visible.
        _binding.rowRateUs.showDivider = showSubscription
        if (showSubscription) {
            // The click handler is attached only when the row is visible.
            _binding.rowAutoRenew.setOnClick {
                val context = requireContext()
                context.startActivity(Intent(context, AutoRenewManageActivity::class.java))
            }
        }

        _binding.rowRateUs.setOnClick {
            AppUtils.navigateToAppRating(requireActivity())
        }
        _binding.rowConversationSetting.setOnClick {
            openConversationSetting()
        }
        _binding.btnLoginCardRegister.setOnClickListener {
            startActivity(Intent(requireContext(), RegisterActivity::class.java))
        }
        _binding.txtLoginCardLogin.setOnClickListener {
            LoginActivity.start(requireContext())
        }
        _binding.rowLogoutAccount.setOnClick {
            showLogoutDialog()
        }
        _binding.rowDeleteAccount.setOnClick {
            showDeleteAccountDialog()
        }
        _binding.txtIcpRecord.apply {
            val raw = text.toString()
            val spannable = SpannableString(raw)
            val density = resources.displayMetrics.density
            val bgSpan = PaddedBackgroundSpan(
                backgroundColor = currentTextColor,
                horizontalPadding = 1f * density,
                corners = 0.5f * density
            )
            // The span covers the whole text and uses the current text colour as its background.
            spannable.setSpan(bgSpan, 0, raw.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = spannable
            setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")))
            }
        }

        bindAdminDebugEntries()
    }

    /**
     * Debug 模式下显示运维级测试入口（重置订阅 / 重置试用等），否则隐藏。
     */
    private fun bindAdminDebugEntries() {
        val visible = Logger.modeDebug
        _binding.viewAdminDebug.visibility = if (visible) View.VISIBLE else View.GONE
        // Hidden debug rows get no click handlers.
        if (!visible) return

        _binding.rowAdminResetSubscription.setOnClick { showAdminResetSubscriptionDialog() }
        _binding.rowAdminResetTrial.setOnClick { showAdminResetTrialDialog() }
        _binding.rowAdminCancelSubscription.setOnClick { showAdminCancelSubscriptionDialog() }
        _binding.rowAdminWxSubForceDue.setOnClick { showAdminWxSubForceDueDialog() }
        _binding.rowAdminWxSubSimulateFail.setOnClick { showAdminWxSubSimulateFailDialog() }
        _binding.rowAdminResetPronQuota.setOnClick { resetPronunciationQuota() }
        _binding.rowAdminResetCallGuide.setOnClick { resetCallGuideFlags() }
    }

    private fun bindVersionAndUid() {
        _binding.txtAppVersion.text = getString(
            R.string.profile_version_format,
            "1.16.0",
            101602,
        )
        lifecycleScope.launch {
            val token = TokenManager.getInstance(requireContext()).getToken()
            // The uid is shown only when a non-blank token exists and login is confirmed.
            // Otherwise every uid slot shows "-".
            if (token.isNullOrBlank() || !VocaAuthLocalState.isLoginConfirmed(requireContext())) {
                val emptyLabel = getString(R.string.profile_uid_format, "-")
                // Depends on txtAppVersion being set synchronously before this coroutine runs.
                _binding.txtVersion.text = "${_binding.txtAppVersion.text} $emptyLabel"
                _binding.txtUserIdLabel.text = emptyLabel
                _binding.rowUserId.setValue(emptyLabel)
                return@launch
            }
            val meta = AppGraph.loadAppDebugMeta()
            val userIdText = getString(R.string.profile_uid_format, meta.userId)
            _binding.txtVersion.text = "${_binding.txtAppVersion.text} $userIdText"
            _binding.txtUserIdLabel.text = userIdText
            _binding.rowUserId.setValue(userIdText)
        }
    }

    private fun openConversationSetting() {
        // Shown before launching, so the loading dialog stays up until openConversationSetting
        // returns.
        CallLoadingDialogFragment.showLoading(parentFragmentManager)
        viewLifecycleOwner.lifecycleScope.launch {
            _viewModel.openConversationSetting(requireContext())
            CallLoadingDialogFragment.dismissLoading(parentFragmentManager)
        }
    }

    private fun showLogoutDialog() {
        TwoButtonDialogFragment.show(
            parentFragmentManager,
            requestKey = "req_logout",
            title = getString(R.string.dialog_logout_title),
            message = getString(R.string.dialog_logout_message),
            positiveLabel = getString(R.string.dialog_logout_confirm),
            negativeLabel = getString(R.string.cancel),
            extraText = null,
        )
    }

    private fun showDeleteAccountDialog() {
        TwoButtonDialogFragment.show(
            parentFragmentManager,
            requestKey = "req_delete_account",
            title = getString(R.string.dialog_delete_account_title),
            message = getString(R.string.dialog_delete_account_message),
            positiveLabel = getString(R.string.dialog_delete_account_confirm),
            negativeLabel = getString(R.string.cancel),
            extraText = getString(R.string.dialog_delete_account_subtitle),
        )
    }

    fun renderDeletingAccount(isDeleting: Boolean) {
        // Repeated calls with the same state are ignored, so the loading dialog is never shown
        // twice or dismissed when it is not showing.
        if (isDeleting == showingDeleteLoading) return
        showingDeleteLoading = isDeleting
        if (isDeleting) {
            CallLoadingDialogFragment.showLoading(parentFragmentManager)
            return
        }
        // The flag is already reset even when the dismiss is skipped for a finishing activity.
        if (!requireActivity().isFinishing) {
            CallLoadingDialogFragment.dismissLoading(parentFragmentManager)
        }
    }

    private fun showRemoveDialog() {
        ConfirmActionDialogFragment.newInstance(
            requestKey = "req_delete",
            message = getString(R.string.dialog_remove_data),
            confirmText = getString(R.string.remove_confirm),
            confirmColor = requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "delete_dialog")
    }

    private fun setupDialogResults() {
        // Listeners are tied to viewLifecycleOwner and removed with the view. A later registration
        // for the same key replaces the earlier one. Keys must match the requestKey given to each
        // dialog.
        parentFragmentManager.setFragmentResultListener(
            "req_delete", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean("confirmed")) {
                _viewModel.onRemoveDataClick()
            }
        }
        parentFragmentManager.setFragmentResultListener(
            "req_logout", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getInt("which") == 0) {
                _viewModel.onLogoutConfirmed()
            }
        }
        parentFragmentManager.setFragmentResultListener(
            "req_delete_account", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getInt("which") == 0) {
                _viewModel.onDeleteAccountConfirmed()
            }
        }
        parentFragmentManager.setFragmentResultListener(
            "req_admin_reset_sub", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean("confirmed")) {
                performAdminResetSubscription()
            }
        }
        parentFragmentManager.setFragmentResultListener(
            "req_admin_reset_trial", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean("confirmed")) {
                performAdminResetTrial()
            }
        }
        parentFragmentManager.setFragmentResultListener(
            "req_admin_cancel_sub", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean("confirmed")) {
                performCancelSubscription()
            }
        }
        parentFragmentManager.setFragmentResultListener(
            "req_admin_wxsub_force_due", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean("confirmed")) {
                performAdminWxSubForceDue()
            }
        }
        parentFragmentManager.setFragmentResultListener(
            "req_admin_wxsub_simulate_fail", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean("confirmed")) {
                performAdminWxSubSimulateFail()
            }
        }
    }

    suspend fun fetchCurrentContractId(): String? {
        val token = AppTokenProvider.getToken(AppInstance.get())
        // Any failure, a null data field, or a blank agreementNo all yield null. Failures are
        // logged.
        return runCatching {
            val status = AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(token)).data
            status?.agreementNo?.takeIf { it.isNotBlank() }
        }.getOrElse { t ->
            Logger.e("ProfileFragment", "fetchCurrentContractId failed: ${t.message}")
            null
        }
    }

    fun applyPremiumState(status: SubscriptionStatusView?) {
        if (!isAdded || view == null) return
        val binding = _binding.viewPremium.binding
        // A null status is treated as no VIP, so the "get premium" entry shows until the first
        // status arrives.
        if (status == null || !status.hasVip) {
            binding.txtGetPremium.visibility = View.VISIBLE
            binding.viewPremium.visibility = View.GONE
            binding.txtGetPremium.setOnClickListener { launchSubscribePageOnce() }
            return
        }

        binding.txtGetPremium.visibility = View.GONE
        binding.viewPremium.visibility = View.VISIBLE

        // Checked before subscriptionActive, so a permanent VIP always shows the permanent label,
        // whatever the subscription flag says.
        if (status.isPermanent) {
            binding.txtPeriodTime.text = getString(R.string.premium_permanent)
            binding.imgPointer.visibility = View.GONE
            // Setting the listener to null leaves the view's clickable flag as an earlier listener
            // set it, so the flag is cleared explicitly. Without this the card would still take
            // taps and show pressed feedback.
            binding.viewPremium.setOnClickListener(null)
            binding.viewPremium.isClickable = false
            return
        }

        if (status.subscriptionActive) {
            // Uses subscribedAt and falls back to nextDeductTime when subscribedAt is null or
            // blank. A date that cannot be parsed leaves an empty slot in the label instead of
            // hiding the row.
            val sinceText = formatChineseDate(status.subscribedAt?.takeIf { it.isNotBlank() } ?: status.nextDeductTime)
                .orEmpty()
            binding.txtPeriodTime.text = getString(R.string.premium_subscribed_since, sinceText)
            binding.imgPointer.visibility = View.GONE
            binding.viewPremium.setOnClickListener(null)
            binding.viewPremium.isClickable = false
            return
        }

        // Non-permanent VIP without an active subscription: the expiry date falls back to
        // nextDeductTime, and only this state keeps the card tappable with the pointer shown.
        val dateText = formatChineseDate(status.expireAt?.takeIf { it.isNotBlank() } ?: status.nextDeductTime).orEmpty()
        binding.txtPeriodTime.text = getString(R.string.premium_until, dateText)
        binding.imgPointer.visibility = View.VISIBLE
        binding.viewPremium.setOnClickListener { launchSubscribePageOnce() }
    }

    private var lastNavClickAtMs: Long = 0L

    private fun launchSubscribePageOnce() {
        val now = System.currentTimeMillis()
        // Taps within 700 ms of the last accepted tap are dropped. Taps at 1000, 1500 and 1800 ms:
        // 1500 is ignored and 1800 is accepted, since 1800 − 1000 = 800.
        if (now - lastNavClickAtMs < NAV_CLICK_DEBOUNCE_MS) return
        // The timestamp is stored before the resumed check, so a tap made while not resumed still
        // starts a new debounce window.
        lastNavClickAtMs = now
        if (!isAdded || !isResumed) return
        startActivity(Intent(requireContext(), SubScribeActivity::class.java))
    }

    /** 把 RFC 3339 时间格式化为 "yyyy 年 M 月 d 日"；为空或解析失败时返回 null. */
    private fun formatChineseDate(rfc3339: String): String? {
        if (rfc3339.isBlank()) return null
        return runCatching {
            // XXX accepts "Z" or a "+hh:mm" offset. A value with fractional seconds fails here and
            // the method returns null.
            val parser = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.US)
            val date = parser.parse(rfc3339) ?: return@runCatching null
            // Month and day have no leading zeros. The date is rendered in the device's default
            // time zone, so near midnight the day can differ from the day in the input string.
            // Both formatters are created per call, so no SimpleDateFormat instance is shared.
            val out = java.text.SimpleDateFormat("yyyy 年 M 月 d 日", java.util.Locale.SIMPLIFIED_CHINESE)
            out.format(date)
        }.getOrNull()
    }

    private fun resetCallGuideFlags() {
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val repo = SpUserSettingsRepository(requireContext())
                val cur = repo.getOrNull() ?: Setting()
                // A callStateJson that cannot be parsed is replaced by a default CallStateJson, so
                // its other fields are lost. Only the two guide flags are cleared.
                val old = cur.callStateJson?.let { runCatching { app.json.JsonCodec.parseToJsonElement<CallStateJson>(it) }.getOrNull() }
                val reset = (old ?: CallStateJson()).copy(tipsHelperFlagTime = null, preVoiceFlag = null)
                repo.insertOrUpdate(cur.copy(callStateJson = app.json.JsonCodec.stringify(reset)))
            }.onFailure { Toast.makeText(requireContext(), "failed: ${it.message}", Toast.LENGTH_SHORT).show() }
                .onSuccess { Toast.makeText(requireContext(), "ok", Toast.LENGTH_SHORT).show() }
        }
    }

    private fun resetPronunciationQuota() {
        // The context is captured before launching, so the result toasts use the same context as
        // the request.
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                // A missing token is sent as an empty string rather than skipping the request.
                val token = AppTokenProvider.getToken(ctx).orEmpty()
                AppGraph.api.adminResetPronunciation(ResetPronunciationHandler(token))
                    .requireSuccess("Reset pronunciation quota failed")
            }.onSuccess {
                Toast.makeText(ctx, R.string.admin_reset_pronunciation_success, Toast.LENGTH_SHORT).show()
            }.onFailure { t ->
                Toast.makeText(ctx, mapAdminError(t), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun performAdminWxSubSimulateFail() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val token = AppTokenProvider.getToken(ctx).orEmpty()
            // No requireSuccess here: only a thrown exception counts as failure, and the response
            // content is not checked.
            runCatching { AppGraph.api.adminResetWxSubSimulateFail(ResetWxSubSimulateFailHandler(token)) }
                .onSuccess { Toast.makeText(ctx, "已挂起，下次 status 进 retry", Toast.LENGTH_SHORT).show() }
                .onFailure { t -> Toast.makeText(ctx, mapAdminError(t), Toast.LENGTH_SHORT).show() }
        }
    }

    private fun performAdminWxSubForceDue() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val token = AppTokenProvider.getToken(ctx).orEmpty()
            runCatching { AppGraph.api.adminResetWxSubForceDue(ResetWxSubForceDueHandler(token)) }
                .onSuccess { Toast.makeText(ctx, "已触发，app 内可见状态翻转", Toast.LENGTH_SHORT).show() }
                .onFailure { t -> Toast.makeText(ctx, mapAdminError(t), Toast.LENGTH_SHORT).show() }
        }
    }

    private fun performAdminResetTrial() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val token = AppTokenProvider.getToken(ctx).orEmpty()
                AppGraph.api.adminResetTrial(ResetTrialHandler(token)).requireSuccess("Reset trial failed")
            }.onSuccess {
                Toast.makeText(ctx, R.string.admin_reset_trial_success, Toast.LENGTH_SHORT).show()
                // 重置后重新拉取订阅状态
                _viewModel.onRefresh()
            }.onFailure { t ->
                Toast.makeText(ctx, mapAdminError(t), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun performAdminResetSubscription() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val token = AppTokenProvider.getToken(ctx).orEmpty()
                val resp = AppGraph.api.adminResetSubscription(ResetSubscriptionHandler(token))
                resp.requireSuccess("Reset subscription failed")
            }.onSuccess {
                Toast.makeText(ctx, R.string.admin_reset_success, Toast.LENGTH_SHORT).show()
                // 重新拉取订阅状态
                _viewModel.onRefresh()
            }.onFailure { t ->
                Toast.makeText(ctx, mapAdminError(t), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun performCancelSubscription() {
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val token = AppTokenProvider.getToken(ctx).orEmpty()
                val resp = AppGraph.api.cancelSubscription(CancelSubscriptionHandler(token))
                resp.requireSuccess("Cancel subscription failed")
            }.onSuccess {
                Toast.makeText(ctx, R.string.cancel_subscription_success, Toast.LENGTH_SHORT).show()
                _viewModel.onRefresh()  // 重新拉取订阅状态
            }.onFailure { t ->
                Toast.makeText(ctx, mapAdminError(t), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** 把后端返回的错误映射为本地化的文案 (503 / 401 / 其他). */
    fun mapAdminError(t: Throwable): Int {
        return when {
            // Matches by class-name suffix and by a status code in the message text. 503 is tested
            // first, so a message containing both codes maps to the disabled text. Any other
            // throwable maps to the generic failure text.
            t::class.java.name.endsWith("HttpException") && (t.message ?: "").contains("503") ->
                R.string.admin_reset_disabled
            t::class.java.name.endsWith("HttpException") && (t.message ?: "").contains("401") ->
                R.string.admin_reset_unauthorized
            else -> R.string.admin_reset_failed
        }
    }

    private fun showAdminResetSubscriptionDialog() {
        ConfirmActionDialogFragment.newInstance(
            requestKey = "req_admin_reset_sub",
            message = getString(R.string.admin_reset_subscription_confirm),
            confirmText = getString(R.string.confirm),
            confirmColor = requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_reset_sub_dialog")
    }

    private fun showAdminResetTrialDialog() {
        ConfirmActionDialogFragment.newInstance(
            requestKey = "req_admin_reset_trial",
            message = getString(R.string.admin_reset_trial_confirm),
            confirmText = getString(R.string.confirm),
            confirmColor = requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_reset_trial_dialog")
    }

    private fun showAdminCancelSubscriptionDialog() {
        ConfirmActionDialogFragment.newInstance(
            requestKey = "req_admin_cancel_sub",
            message = getString(R.string.cancel_subscription_confirm),
            confirmText = getString(R.string.confirm),
            confirmColor = requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_cancel_sub_dialog")
    }

    private fun showAdminWxSubForceDueDialog() {
        ConfirmActionDialogFragment.newInstance(
            requestKey = "req_admin_wxsub_force_due",
            message = getString(R.string.admin_wxsub_force_due_confirm),
            confirmText = getString(R.string.confirm),
            confirmColor = requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_wxsub_force_due_dialog")
    }

    private fun showAdminWxSubSimulateFailDialog() {
        ConfirmActionDialogFragment.newInstance(
            requestKey = "req_admin_wxsub_simulate_fail",
            message = getString(R.string.admin_wxsub_simulate_fail_confirm),
            confirmText = getString(R.string.confirm),
            confirmColor = requireContext().getColor(R.color.dialog_primary_red),
        ).show(parentFragmentManager, "admin_wxsub_simulate_fail_dialog")
    }

    companion object {
        private const val NAV_CLICK_DEBOUNCE_MS = 700L
    }
}
