/*
 * Drives the sign-in screen: a phone field with a clear button, a consent checkbox with linked
 * legal documents, and two sign-in buttons. Both buttons first go through ensureConsent, which
 * runs the action at once if the box is ticked, or else shows PrivacyConsentSheet and runs the
 * action after the user agrees. The phone path checks the number against PHONE_REGEX and hands off
 * to checkLoginPhone in a coroutine. The other path gets an authorization code from
 * WechatAuthManager, sends it through AuthRepository.signin and branches on the response errCode.
 * Two intent extras, set by start(), change whether the register link shows and what it does.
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
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.android.appfw.CenterToast
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.SigninRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityLoginBinding
import com.lorrizo.voca.model.auth.AuthRepository
import com.lorrizo.voca.model.auth.WechatAuthManager
import com.lorrizo.voca.module.guide.PrivacyConsentSheet
import com.lorrizo.voca.module.main.MainActivity
import kotlinx.coroutines.launch
import app.avatar.call.checkLoginPhone
import app.legal.LegalLinkSpan
import com.lorrizo.helper.utils.AppTokenProvider
import v4.TouchHelper

class LoginActivity : SimpleBaseActivity<ActivityLoginBinding, LoginVM>() {
    /**
     * Created lazily on first use, which in the code shown happens only in doWechatSignin.
     */
    val authRepo by lazy { createAuthRepo() }

    /** Launch flags read from the intent. */
    val fromGuide by lazy { intent.getBooleanExtra(EXTRA_FROM_GUIDE, false) }
    private val fromForceRegister by lazy { intent.getBooleanExtra(EXTRA_FROM_FORCE_REGISTER, false) }

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // TouchHelper sees every touch before normal dispatch; the result of super is still what
        // gets returned.
        TouchHelper.handleDispatchTouch(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        ScreenUtils.setImmersiveStatusBar(this)

        binding.btnClose.setOnClickListener { finish() }
        // Register link is hidden when entered from the guide flow
        binding.tvGoRegister.visibility = if (fromGuide) View.GONE else View.VISIBLE

        setupConsentText()

        binding.etPhone.doAfterTextChanged {
            // The clear icon is visible only while the field holds text, so it hides itself again
            // after the setText("") below.
            binding.ivClearPhone.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        binding.ivClearPhone.setOnClickListener { binding.etPhone.setText("") }
        binding.btnNext.setOnClickListener { ensureConsent { proceedAfterConsent() } }
        binding.btnWechat.setOnClickListener { ensureConsent { startWechatLogin() } }
        binding.tvGoRegister.setOnClickListener {
            // From the force-register flow the link only closes this screen. Otherwise it opens
            // RegisterActivity and finishes this one, so login does not stay on the back stack.
            if (fromForceRegister) {
                finish()
            } else {
                startActivity(Intent(this, RegisterActivity::class.java))
                finish()
            }
        }
    }

    /** Run action with consent ensured — if checked proceed directly, otherwise show the consent sheet. */
    private fun ensureConsent(action: () -> Unit) {
        if (binding.cbConsent.isChecked) {
            action()
        } else {
            val sheet = PrivacyConsentSheet()
            // lambdaConfirmConsent ticks the box before running the action, so later taps skip the
            // sheet.
            sheet.onAgree = { lambdaConfirmConsent(this, action) }
            sheet.show(supportFragmentManager, "consent")
        }
    }

    private fun proceedAfterConsent() {
        val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
        // Spaces were trimmed above. "13812345678" passes: eleven digits, 1 then a digit from 3 to
        // 9. "12812345678" fails on its second digit and shows the invalid-phone dialog.
        if (!phone.matches(PHONE_REGEX)) {
            InfoDialogFragment.show(
                supportFragmentManager,
                getString(R.string.dialog_phone_invalid_title),
                getString(R.string.dialog_phone_invalid_message),
            )
        } else {
            // lifecycleScope cancels the check if the activity is destroyed while it is still
            // running.
            lifecycleScope.launch { checkLoginPhone(this@LoginActivity, phone) }
        }
    }

    /** Colour the three document links in the consent text and make them clickable. */
    private fun setupConsentText() {
        val fullText = getString(R.string.register_consent_text)
        val spannable = SpannableString(fullText)
        linkSpan(spannable, fullText, "《服务条款》",
            "https://app.example/legal/terms_of_service.html", R.string.terms_of_service_cn)
        linkSpan(spannable, fullText, "《隐私条款》",
            "https://app.example/legal/privacy_policy.html", R.string.privacy_policy)
        linkSpan(spannable, fullText, "《第三方信息共享清单》",
            "https://app.example/legal/third_party_sharing.html", R.string.third_party_sharing)
        binding.tvConsent.text = spannable
        // LinkMovementMethod routes taps in the TextView to clickable spans in its text; without
        // it the spans are drawn but get no clicks.
        binding.tvConsent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun linkSpan(sp: SpannableString, full: String, label: String, url: String, titleRes: Int) {
        val start = full.indexOf(label)
        // If the label is not in the localized string, indexOf gives -1 and that link is skipped
        // rather than spanning a wrong range.
        if (start < 0) {
            return
        }
        // A 6-character label found at index 10 spans [10, 16). EXCLUSIVE_EXCLUSIVE keeps the span
        // from growing when text is inserted at its edges.
        val end = label.length + start
        sp.setSpan(
            LegalLinkSpan(getColor(R.color.color_btn_blue), getString(titleRes), 0, url),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        sp.setSpan(
            ForegroundColorSpan(getColor(R.color.color_btn_blue)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }

    private fun startWechatLogin() {
        if (!WechatAuthManager.isInstalled(this)) {
            CenterToast.show(this, R.string.wechat_not_installed)
            return
        }
        // A null code from authorize ends the flow silently.
        lifecycleScope.launch { WechatAuthManager.authorize(this@LoginActivity)?.let { doWechatSignin(it) } }
    }

    suspend fun doWechatSignin(code: String) {
        val appToken = AppTokenProvider.getAppToken(applicationContext)
        // deviceId carries the app token from AppTokenProvider.
        val resp = authRepo.signin(SigninRequest(type = 2, code = code, deviceId = appToken))
        // Only a failed Result ends here. A successful Result can still carry a non-200 errCode,
        // which the when below handles.
        if (resp.isFailure) {
            CenterToast.show(this, R.string.account_action_failed)
            return
        }
        val body = resp.getOrThrow()
        when (body.errCode) {
            // 200 counts as success only if applyLoginSession also returns true. 103 gets its own
            // login-fail dialog, and every other code falls back to the generic toast.
            200 -> if (authRepo.applyLoginSession(body)) {
                goHome()
            } else {
                CenterToast.show(this, R.string.account_action_failed)
            }
            103 -> InfoDialogFragment.show(
                supportFragmentManager,
                getString(R.string.dialog_login_fail_title),
                getString(R.string.dialog_login_fail_message),
            )
            else -> CenterToast.show(this, R.string.account_action_failed)
        }
    }

    private fun goHome() {
        CenterToast.show(this, R.string.login_success)
        startActivity(
            Intent(this, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
        finish()
    }

    companion object {
        /** Set when opened from the guide flow; hides the register link. */
        const val EXTRA_FROM_GUIDE = "extra_from_guide"

        /** Set when opened from the force-register flow; the register link then just finishes this screen. */
        const val EXTRA_FROM_FORCE_REGISTER = "extra_from_force_register"

        private const val PHONE_LEN = 11
        /**
         * This needs exactly eleven digits: a leading 1, a second digit from 3 to 9, then nine
         * more.
         */
        private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

        /**
         * fetchRecord is false where no account exists yet (guide, deep link): the register link is
         * then hidden. relaunchMain comes from the force-register page, which stays underneath.
         */
        @JvmStatic
        fun createAuthRepo(): AuthRepository = AuthRepository()

        /** The consent sheet's agree: tick the box, then run the pending action. */
        @JvmStatic
        fun lambdaConfirmConsent(activity: LoginActivity, action: () -> Any?): Any {
            activity.binding.cbConsent.isChecked = true
            action()
            return Unit
        }

        /**
         * fetchRecord is stored inverted as EXTRA_FROM_GUIDE, so passing false hides the register
         * link.
         */
        fun start(context: Context, fetchRecord: Boolean = true, relaunchMain: Boolean = false) {
            context.startActivity(
                Intent(context, LoginActivity::class.java)
                    .putExtra(EXTRA_FROM_GUIDE, !fetchRecord)
                    .putExtra(EXTRA_FROM_FORCE_REGISTER, relaunchMain),
            )
        }
    }
}
