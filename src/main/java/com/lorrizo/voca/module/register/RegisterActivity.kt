/*
 * Drives the registration screen. The phone path and the WeChat path both go through ensureConsent
 * first. That method either runs the action at once or shows a PrivacyConsentSheet, whose agree
 * callback ticks the checkbox and then runs the action. The phone path checks the trimmed number,
 * asks AuthRepository whether it is already registered, and opens VerifyCodeActivity only when it
 * is not. The WeChat path gets an authorization code and passes it to doWechatBind, which goes
 * through onBindSuccess to goHome on errCode 200. The force flag, read once from the intent,
 * decides whether the page can be closed and how the login link leaves it.
 */
package com.lorrizo.voca.module.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import app.startup.StartupCoroutine
import com.android.appfw.CenterToast
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.BindData
import com.lorrizo.request.data.BindRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityRegisterBinding
import com.lorrizo.voca.model.auth.AuthRepository
import com.lorrizo.voca.model.auth.WechatAuthManager
import com.lorrizo.voca.module.guide.PrivacyConsentSheet
import com.lorrizo.voca.module.main.MainActivity
import app.legal.LegalLinkSpan
import com.lorrizo.helper.utils.AppTokenProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import v4.TouchHelper

/**
 * 注册引导页：手机号注册 / 微信注册。
 * 点击手机号「下一步」或「微信注册」时，若未勾选协议则**先**触发协议确认（见 [ensureConsent]）：
 * 用户同意 → 自动勾选 + 继续原动作。
 */
class RegisterActivity : SimpleBaseActivity<ActivityRegisterBinding, RegisterVM>() {

    /**
     * Built on first access through createLazyValue, so each activity instance gets its own
     * AuthRepository, which both the phone check and the WeChat bind use.
     */
    val authRepo by lazy { createLazyValue() }

    /**
     * `extra_force = true` 时为强制引导：隐藏关闭按钮并拦截返回键。
     * 其它情况为正常引导页，可关闭 / 返回。
     */
    private val force: Boolean by lazy { intent.getBooleanExtra(EXTRA_FORCE, false) }

    /**
     * 用微信授权 code 绑定账号（bindAccount）：
     * 200 → 登录收尾；201 / 202 → 弹出注册失败提示；其它或请求失败 → Toast。
     */
    suspend fun doWechatBind(code: String) {
        val context = applicationContext
        val deviceId = AppTokenProvider.getDeviceId(context)
        val request = BindRequest(
            type = 2,
            code = code,
            deviceId = deviceId,
        )
        // The success branch only means the request returned data, and errCode below still decides
        // the outcome. The failure branch shows the same toast as an unknown errCode.
        authRepo.bindAccount(request).onSuccess { data ->
            when (data.errCode) {
                // onBindSuccess is a suspend function, so this coroutine waits for any session
                // restore before it navigates.
                200 -> onBindSuccess(data)
                201, 202 -> InfoDialogFragment.show(
                    supportFragmentManager,
                    getString(R.string.dialog_register_fail_title),
                    getString(R.string.dialog_register_fail_message)
                )
                else -> CenterToast.show(this, R.string.account_action_failed)
            }
        }.onFailure { CenterToast.show(this, R.string.account_action_failed) }
    }

    /**
     * 若用户已勾选协议则直接 [action]；否则弹出协议确认弹窗，
     * 同意后自动勾选并继续 [action]，取消则不执行。
     */
    private fun ensureConsent(action: () -> Unit) {
        // When the box is already ticked, the action runs synchronously and no sheet is shown.
        if (binding.cbConsent.isChecked) {
            action()
            return
        }
        PrivacyConsentSheet().apply {
            // Inside apply, this refers to the sheet, so the activity is passed explicitly to
            // lambdaOnResumeConsent.
            onAgree = { lambdaOnResumeConsent(this@RegisterActivity, action) }
        }.show(supportFragmentManager, "consent")
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch passes through TouchHelper before normal dispatch, and the default dispatch
        // result is still returned.
        TouchHelper.handleDispatchTouch(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun getLayoutResId() = R.layout.activity_register

    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        ScreenUtils.setImmersiveStatusBar(this)
        // The close button finishes the activity unconditionally, and in force mode setupForceMode
        // hides it.
        binding.btnClose.setOnClickListener { finish() }
        setupForceMode()
        setupConsentText()
        // The clear icon follows the text: null or empty hides it, and any character shows it. For
        // example, typing one digit and deleting it hides the icon again.
        binding.etPhone.doAfterTextChanged {
            binding.ivClearPhone.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        binding.ivClearPhone.setOnClickListener { binding.etPhone.setText("") }
        binding.btnNext.setOnClickListener { onNextClicked() }
        binding.btnWechat.setOnClickListener { ensureConsent { startWechatRegister() } }
        binding.tvGoLogin.setOnClickListener {
            // 强制模式下保留本页，否则切到登录页后关闭本页
            if (force) {
                LoginActivity.start(this, relaunchMain = true)
            } else {
                LoginActivity.start(this)
                finish()
            }
        }
    }

    /** 跳转 [VerifyCodeActivity]（scene=0 注册验证码）。 */
    fun goVerify(phone: String) {
        // Passes the already validated phone with scene 0. This activity is not finished, so it
        // stays on the back stack.
        startActivity(
            Intent(this, VerifyCodeActivity::class.java)
                .putExtra("extra_phone", phone)
                .putExtra("extra_scene", 0)
        )
    }

    /**
     * 用户点击「下一步」：
     * 1. [ensureConsent]：未勾选时先弹协议确认，同意后自动勾选并继续。
     * 2. 校验 11 位手机号，通过后继续注册流程。
     */
    private fun onNextClicked() = ensureConsent { proceedAfterConsent() }

    private fun proceedAfterConsent() {
        // Null text becomes an empty string and surrounding spaces are removed, so " 13812345678 "
        // is checked as 13812345678.
        val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
        // PHONE_REGEX needs exactly 11 digits, starting with 1 and then 3-9. For example,
        // 13812345678 passes, while 12812345678 and 1381234567 fail.
        if (!PHONE_REGEX.matches(phone)) {
            InfoDialogFragment.show(
                supportFragmentManager,
                getString(R.string.dialog_phone_invalid_title),
                getString(R.string.dialog_phone_invalid_message)
            )
            return
        }
        // The lookup runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // before it returns.
        lifecycleScope.launch {
            // An already registered number gets the same failure dialog as a WeChat bind that
            // returns errCode 201 or 202.
            if (authRepo.isPhoneRegistered(phone)) {
                InfoDialogFragment.show(
                    supportFragmentManager,
                    getString(R.string.dialog_register_fail_title),
                    getString(R.string.dialog_register_fail_message)
                )
            } else {
                goVerify(phone)
            }
        }
    }

    /** 为协议文本中的 [label] 片段加上可点击链接和蓝色字色。 */
    private fun linkSpan(sp: SpannableString, full: String, label: String, url: String, titleRes: Int) {
        // If label is not found in full, no spans are added, and only the first occurrence of
        // label is linked.
        val start = full.indexOf(label).takeIf { it >= 0 } ?: return
        val end = start + label.length
        // Both spans cover [start, end) with EXCLUSIVE_EXCLUSIVE. For example, a label at index 5
        // with length 6 covers characters 5 to 10.
        sp.setSpan(
            LegalLinkSpan(getColor(R.color.color_btn_blue), getString(titleRes), 1, url),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            ForegroundColorSpan(getColor(R.color.color_btn_blue)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun setupConsentText() {
        val full = getString(R.string.register_consent_text)
        val sp = SpannableString(full)
        linkSpan(sp, full, "《服务条款》", "https://docs.example/legal/terms_of_service.html", R.string.terms_of_service_cn)
        linkSpan(sp, full, "《隐私条款》", "https://docs.example/legal/privacy_policy.html", R.string.privacy_policy)
        linkSpan(sp, full, "《第三方信息共享清单》", "https://docs.example/legal/third_party_sharing.html", R.string.third_party_sharing)
        binding.tvConsent.text = sp
        // LinkMovementMethod lets the TextView route taps to the clickable spans in its text.
        binding.tvConsent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun startWechatRegister() {
        // The install check runs before any coroutine starts, so a missing app only shows a toast.
        if (!WechatAuthManager.isInstalled(this)) {
            CenterToast.show(this, R.string.wechat_not_installed)
            return
        }
        lifecycleScope.launch {
            // A null code ends the coroutine silently, with no toast or dialog.
            val code = WechatAuthManager.authorize(this@RegisterActivity) ?: return@launch
            doWechatBind(code)
        }
    }

    /**
     * 强制模式：隐藏关闭按钮、调整标题位置并拦截系统返回键。
     */
    private fun setupForceMode() {
        // Normal mode keeps the default title layout and back handling.
        if (!force) return
        binding.btnClose.visibility = View.GONE
        (binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Clearing topToTop removes that constraint, and the title then gets a fixed dp_15 top
            // margin.
            topToTop = ConstraintLayout.LayoutParams.UNSET
            topMargin = resources.getDimensionPixelSize(R.dimen.dp_15)
        }.also { binding.tvTitle.layoutParams = it }
        // The callback is registered with this activity as lifecycle owner, so it only takes
        // effect while the activity is at least started.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(true))
        // Runs on the IO dispatcher and is tied to lifecycleScope, so it does not block the UI
        // thread.
        lifecycleScope.launch(Dispatchers.IO) { StartupCoroutine(9).run() }
    }

    /** 绑定成功：有 token 时先恢复会话，再进入首页。 */
    suspend fun onBindSuccess(data: BindData) {
        val token = data.token
        // A null or empty token skips applyRevivedSession, but goHome still runs.
        if (!token.isNullOrEmpty()) {
            authRepo.applyRevivedSession(data)
        }
        goHome()
    }

    /**
     * 注册完成后的收尾：
     * 1. Toast「注册成功」。
     * 2. 直接拉起 MainActivity（清栈），本页关闭。
     */
    private fun goHome() {
        CenterToast.show(this, R.string.register_success)
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK removes every existing activity in the task, so
        // pressing back from MainActivity cannot return to registration or login.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    companion object {
        /**
         * The force property reads this key, and start always sets it to true.
         */
        const val EXTRA_FORCE = "extra_force"
        private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")
        private const val PHONE_LEN = 11

        /** Opens the page in force mode: the onboarding has ended and an account is required. */
        @JvmStatic
        fun createLazyValue(): AuthRepository = AuthRepository()

        /** The consent sheet's agree: tick the box, then run the pending action. */
        @JvmStatic
        fun lambdaOnResumeConsent(activity: RegisterActivity, action: () -> Any?): Any {
            // Ticking the box first means any later ensureConsent call runs its action directly,
            // without the sheet.
            activity.binding.cbConsent.isChecked = true
            action()
            // Always returns Unit, whatever action returns.
            return Unit
        }

        fun start(context: Context) {
            // Every launch through start opens force mode, and normal mode needs an intent without
            // this extra.
            context.startActivity(Intent(context, RegisterActivity::class.java).putExtra(EXTRA_FORCE, true))
        }
    }
}
