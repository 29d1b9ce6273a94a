/*
 * Entry screen that holds the system splash until two gates are met: a fixed three-second minimum
 * and a preload that resolves the start destination on the IO dispatcher. tryContinueAfterSplash
 * runs as each gate finishes, and the first call that finds both gates set releases the splash.
 * That call then either forwards returning users to registration or the main screen, or reveals a
 * four-page guide pager. On the first agreement, the privacy consent sheet starts a startup task,
 * ensures a guest identity, initialises crash reporting and opens the question screen in a fresh
 * task. The gate flags are public fields so the dispatch classes can read and set them.
 */
package com.lorrizo.voca.module.guide

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.call.SuspendBlock
import app.onboarding.StartDestination
import app.onboarding.StartDestinationResolver
import app.startup.StartupCoroutine
import com.android.appfw.action.ICommand
import com.android.appfw.sample.SampleActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityGuideBinding
import com.lorrizo.voca.model.manager.BuglyManager
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.GuideItem
import com.lorrizo.voca.module.guide.action.GuideEnum
import com.lorrizo.voca.module.guide.adapter.GuideAdapter
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.question.QuestionActivity
import com.lorrizo.voca.module.register.LoginActivity
import com.lorrizo.voca.module.register.RegisterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideActivity : SampleActivity<ActivityGuideBinding, GuideVM>() {

    companion object {
        private const val TAG_PRIVACY_SHEET = "privacy_consent_sheet"

        // Forms in which the shared dispatch classes (app/coroutines, app/call) call this page.
        @JvmStatic
        fun isSplashPending(activity: GuideActivity): Boolean = !activity.canDismissSplash

        /**
         * Takes the clicked view so the same form serves as tvGoLogin's click handler in init.
         */
        @JvmStatic
        fun onLoginButtonClick(activity: GuideActivity, view: View) {
            LoginActivity.start(activity, fetchRecord = false)
        }
    }

    /**
     * Set after the three-second delay; together with preloadFinished it must be true before
     * tryContinueAfterSplash goes on.
     */
    var minSplashFinished = false
    var preloadFinished = false
    /**
     * Read by the splash keep-on-screen condition; once set it stays true, which also marks that
     * the continuation has already run.
     */
    private var canDismissSplash = false
    /**
     * Lets the agree path run at most once per activity instance, even if onAgree fires again.
     */
    private var consentHandled = false

    /**
     * Filled by preloadLocalState and read by initializeView to decide between the guide and a
     * redirect.
     */
    var hasAnswersCache = false
    var registerPendingCache = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keep the splash screen until the first screen has been decided
        val splashScreen = installSplashScreen()
        // installSplashScreen has to come before super.onCreate. The condition is checked before
        // frames are drawn, so the splash stays until canDismissSplash turns true.
        splashScreen.setKeepOnScreenCondition { !canDismissSplash }
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // If the preload finished first, this call is the one that continues past the splash.
            delay(3_000)
            minSplashFinished = true
            tryContinueAfterSplash()
        }
        // The preload gate: SuspendBlock kind 7 runs preloadLocalState, sets preloadFinished and
        // carries on through tryContinueAfterSplash.
        lifecycleScope.launch { SuspendBlock(this@GuideActivity, 7).invoke(this) }
    }

    override fun buildVM(): GuideVM {
        return createVM(GuideVM::class.java)
    }

    override fun getEnumCommand(): Class<out ICommand> = GuideEnum::class.java

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun init(savedInstanceState: Bundle?) {
        _binding.setViewModel(_viewModel)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        ScreenUtils.setImmersiveStatusBar(this)

        // Stays hidden until initializeView decides, so returning users never see the guide flash
        // before being redirected.
        _binding.root.isVisible = false

        setupViewPager()

        _binding.tvGoLogin.setOnClickListener { onLoginButtonClick(this, it) }
    }

    private fun setupViewPager() {
        // Four guide pages with ids 1 to 4; the indicator takes its page count from this adapter.
        val guideItemList = arrayListOf(
            GuideItem(1, R.mipmap.ic_guide_page1),
            GuideItem(2, R.mipmap.ic_guide_page2),
            GuideItem(3, R.mipmap.ic_guide_page3),
            GuideItem(4, R.mipmap.ic_guide_page4),
        )
        _binding.viewPager2.adapter = GuideAdapter(guideItemList)
        _binding.viewIndicator.setViewPager(_binding.viewPager2)
        // Lets the indicator follow later adapter data changes so its dots stay in step with the
        // pages.
        _binding.viewPager2.adapter?.registerAdapterDataObserver(_binding.viewIndicator.adapterDataObserver)
    }

    suspend fun preloadLocalState() {
        withContext(Dispatchers.IO) {
            val destination = StartDestinationResolver().resolve()
            // GUIDE gives false and false, REGISTER gives true and true, and any other destination
            // gives true and false.
            hasAnswersCache = destination != StartDestination.GUIDE
            registerPendingCache = destination == StartDestination.REGISTER
        }
    }

    private fun initializeView() {
        // The root is shown only when the destination was GUIDE; in the redirect branches it stays
        // hidden.
        _binding.root.isVisible = !hasAnswersCache
        if (hasAnswersCache) {
            if (registerPendingCache) {
                RegisterActivity.start(this)
                finish()
                return
            }
            startActivity(Intent(this, MainActivity::class.java))
            // Android 14 (API 34) uses overrideActivityTransition in place of
            // overridePendingTransition; both calls with 0 and 0 remove the opening animation into
            // MainActivity.
            if (Build.VERSION.SDK_INT >= 34) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition(0, 0)
            }
            finish()
            return
        }
        // Reached only when the guide is actually shown, so this event is not sent for redirected
        // users.
        ReportManager.getInstance().reportEvent("landing_page_view")
    }

    fun tryContinueAfterSplash() {
        // Both gates must be set, and only the first call that finds them set goes on. The
        // finishing and destroyed checks stop screens from starting after this activity is leaving.
        if (canDismissSplash || !minSplashFinished || !preloadFinished || isFinishing || isDestroyed) {
            return
        }
        canDismissSplash = true
        initializeView()
    }

    fun showPrivacyConsentSheet() {
        if (supportFragmentManager.findFragmentByTag(TAG_PRIVACY_SHEET) != null) {
            return // 弹窗已在展示中，忽略重复调用
        }
        PrivacyConsentSheet().apply {
            // The sheet dismisses itself before calling this. StartupCoroutine kind 3 runs in a
            // coroutine, while the identity, crash-reporting and navigation steps run
            // synchronously in order.
            onAgree = {
                if (!consentHandled) {
                    consentHandled = true
                    this@GuideActivity.lifecycleScope.launch {
                        StartupCoroutine(3).run()
                    }
                    AppGraph.ensureGuestIdentity()
                    BuglyManager.init(this@GuideActivity.application)
                    navigateToQuestion()
                }
            }
        }.show(supportFragmentManager, TAG_PRIVACY_SHEET)
    }

    internal fun navigateToQuestion() {
        val intent = Intent(this, QuestionActivity::class.java).apply {
            // Clearing the task removes this screen from the back stack; the extra tells the
            // question screen to initialise deferred SDKs.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("extra_init_deferred_sdks", true)
        }
        startActivity(intent)
        finish()
    }
}
