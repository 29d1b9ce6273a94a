/*
 * Verifies a phone number with a six-digit code, then either signs in or binds the number,
 * depending on the scene passed in the launch intent. The trimmed input must be exactly CODE_LEN
 * characters before Next is enabled, and this check is repeated on every text change, on click and
 * when loading ends. VerifyCodeSender is given this activity to send codes, and startCountdown
 * locks the resend button for COUNTDOWN_MS. Login and bind results go through the lazily created
 * AuthRepository. A null result shows the wrong-code dialog, and a success applies the session and
 * restarts the task at MainActivity.
 */
package com.lorrizo.voca.module.register

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.annotation.StringRes
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import com.android.appfw.CenterToast
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.BindData
import com.lorrizo.request.data.SigninData
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityVerifyCodeBinding
import app.verifycode.VerifyCodeSender
import com.lorrizo.voca.model.auth.AuthRepository
import com.lorrizo.voca.module.main.MainActivity
import kotlinx.coroutines.launch

class VerifyCodeActivity : SimpleBaseActivity<ActivityVerifyCodeBinding, VerifyCodeVM>() {

    companion object {
        /** 注册场景 */
        const val SCENE_REGISTER = 0
        /** 登录场景 */
        const val SCENE_LOGIN = 1

        /** 当前使用的验证码长度：6 位 */
        private const val CODE_LEN = 6
        /** 发送验证码倒计时长度：60 秒 */
        private const val COUNTDOWN_MS = 60_000L
        /** 页面打开后自动发码前的延迟 */
        private const val AUTO_SEND_DELAY_MS = 400L
        /**
         * Intent extra keys. A missing phone becomes an empty string, a missing scene becomes
         * SCENE_REGISTER and a missing guide flag becomes false.
         */
        private const val EXTRA_PHONE = "extra_phone"
        private const val EXTRA_SCENE = "extra_scene"
        private const val EXTRA_FROM_GUIDE = "extra_from_guide"

        @JvmStatic
        fun createLazyValue(): AuthRepository = AuthRepository()
    }

    private var countdownTimer: CountDownTimer? = null

    /** 当前手机号 */
    lateinit var phone: String

    /** 场景：[SCENE_REGISTER] / [SCENE_LOGIN] */
    private var scene: Int = SCENE_REGISTER

    /** 是否从引导流程进入 */
    private var fromGuide: Boolean = false

    /**
     * createLazyValue builds a new repository on each call, but lazy calls it only on first
     * access, so every login or bind in this activity shares one instance.
     */
    val authRepo: AuthRepository by lazy {
        createLazyValue()
    }

    override fun getLayoutResId(): Int = R.layout.activity_verify_code

    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        ScreenUtils.setImmersiveStatusBar(this)

        phone = intent.getStringExtra(EXTRA_PHONE).orEmpty()
        scene = intent.getIntExtra(EXTRA_SCENE, SCENE_REGISTER)
        fromGuide = intent.getBooleanExtra(EXTRA_FROM_GUIDE, false)

        // For example, "12345678901" is shown as "123 4567 8901".
        binding.tvPrompt.text = getString(R.string.verify_code_prompt, formatPhoneSpaced(phone))

        binding.btnBack.setOnClickListener { finish() }
        // Trimming means "12345 " counts as five characters and keeps Next disabled, while
        // "123456" enables it.
        binding.etCode.addTextChangedListener {
            val code = binding.etCode.text?.toString()?.trim().orEmpty()
            binding.btnNext.isEnabled = code.length == CODE_LEN
        }
        binding.btnSendCode.setOnClickListener { sendCode() }
        binding.btnNext.setOnClickListener { onNextClicked() }

        // 延迟一小段时间后自动发送首个验证码
        // This runs in lifecycleScope, so closing the page within the delay cancels the auto-send
        // (VerifyCodeSender mode 0 waits AUTO_SEND_DELAY_MS, then calls sendCode).
        lifecycleScope.launch { VerifyCodeSender(this@VerifyCodeActivity, 0).send() }
    }

    /** 11 位手机号按 3-4-4 加空格显示，其它长度原样返回。 */
    private fun formatPhoneSpaced(p: String): String {
        // The number is split at indices 3 and 7 into groups of 3, 4 and 4. Any other length,
        // including empty, is returned unchanged.
        if (p.length == 11) {
            return "${p.substring(0, 3)} ${p.substring(3, 7)} ${p.substring(7)}"
        }
        return p
    }

    /** 发送验证码，成功后开始倒计时。 */
    fun sendCode() {
        lifecycleScope.launch {
            // The countdown starts only on success, with a toast either way. After a failed send
            // the button stays enabled for a retry.
            VerifyCodeSender(this@VerifyCodeActivity, 1).send()
        }
    }

    /** 点「下一步」：验证码满 6 位后按场景登录或补绑。 */
    private fun onNextClicked() {
        val code = binding.etCode.text?.toString()?.trim().orEmpty()
        // A guard for a click that arrives when the trimmed code is not exactly six characters.
        if (code.length != CODE_LEN) return
        // Every scene value other than SCENE_LOGIN, including unknown ones, binds the phone.
        when (scene) {
            SCENE_LOGIN -> doLogin(code)
            SCENE_REGISTER -> doRegister(code)
            else -> doRegister(code)
        }
    }

    /** 登录场景：用验证码登录。 */
    private fun doLogin(code: String) {
        lifecycleScope.launch {
            // Next is disabled and shows a spinner for the duration of the suspend call, which
            // prevents a second submit.
            setNextLoading(true)
            val data = authRepo.loginByCode(phone, code)
            setNextLoading(false)
            // Any null result is reported as a wrong code.
            if (data != null) onLoginSuccess(data) else showCodeWrongDialog()
        }
    }

    /** 注册场景：补绑手机号。 */
    private fun doRegister(code: String) {
        lifecycleScope.launch {
            setNextLoading(true)
            val data = authRepo.bindPhone(phone, code)
            setNextLoading(false)
            if (data != null) onBindSuccess(data) else showCodeWrongDialog()
        }
    }

    suspend fun onBindSuccess(data: BindData) {
        // 返回了 token 时接管新会话
        val token = data.token
        // The session is only replaced when a non-empty token comes back. Without one, the user
        // still goes home with the register-success toast.
        if (!token.isNullOrEmpty()) authRepo.applyRevivedSession(data)
        goHome(R.string.register_success)
    }

    suspend fun onLoginSuccess(data: SigninData) {
        // 接管登录会话，失败时提示并留在本页
        val ok = authRepo.applyLoginSession(data)
        // By this point Next has already been re-enabled by setNextLoading(false), so the user can
        // retry from this page.
        if (!ok) {
            CenterToast.show(this, R.string.account_action_failed)
            return
        }
        goHome(R.string.login_success)
    }

    /** Toast + 跳首页，登录成功 / 注册成功共用。 */
    private fun goHome(@StringRes toastRes: Int) {
        CenterToast.show(this@VerifyCodeActivity, toastRes)
        val intent = Intent(this@VerifyCodeActivity, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the back stack, so MainActivity becomes the
        // only activity and Back cannot return to this page.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /** 验证码发送倒计时：期间不允许重发。 */
    fun startCountdown() {
        // 取消旧的，防止重复开始倒数
        countdownTimer?.cancel()
        // 禁用重发按钮 + 灰色文字
        val enabledColors = binding.btnSendCode.textColors
        // The colours read just before this are the original ColorStateList, and onFinish restores
        // them. Reading them after the grey is applied would restore grey.
        binding.btnSendCode.isEnabled = false
        binding.btnSendCode.setTextColor(getColor(R.color.color_guest_info))
        // 启动新的计时器
        countdownTimer = object : CountDownTimer(COUNTDOWN_MS, 1000L) {
            // The timer ticks every second but does nothing on a tick, so the button shows no
            // remaining seconds.
            override fun onTick(millisUntilFinished: Long) = Unit

            override fun onFinish() {
                // Resend becomes available again once COUNTDOWN_MS has elapsed.
                binding.btnSendCode.isEnabled = true
                binding.btnSendCode.setTextColor(enabledColors)
            }
        }.start()
    }

    /** Next 请求中：spinner 显示、文案置空、按钮禁用，避免重复提交。 */
    fun setNextLoading(loading: Boolean) {
        binding.pbNext.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnNext.text = if (loading) "" else getString(R.string.next_step)
        // With loading false, six digits give an enabled button and four digits a disabled one.
        // While loading, the button is always disabled.
        binding.btnNext.isEnabled = !loading && (binding.etCode.text?.toString()?.trim()?.length ?: 0) == CODE_LEN
    }

    /** 验证码错误弹窗，复用 [InfoDialogFragment]。 */
    fun showCodeWrongDialog() {
        InfoDialogFragment.show(
            supportFragmentManager,
            title = getString(R.string.dialog_code_wrong_title),
            message = getString(R.string.dialog_code_wrong_message),
        )
    }

    override fun onDestroy() {
        // Cancelling the timer stops onFinish from touching views after the activity is gone.
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroy()
    }
}
