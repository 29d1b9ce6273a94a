/*
 * Hosts the app's main screen: five tab fragments share one container and are switched by hiding
 * the current one and showing the chosen one. On first creation it reports lobby entry and asks
 * the server whether a forced update is needed. It also wires the avatar entry to a voice-call
 * flow. That flow runs through an async gate check, a consent dialog, the RECORD_AUDIO runtime
 * permission and then the realtime call session, with a loading dialog shown meanwhile. The
 * pendingAvatarStartAfterPermission flag links the consent result, the permission callback and
 * onResume so that a granted permission leads to one call start.
 */
package com.lorrizo.voca.module.main

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.startup.StartupCoroutine
import avatar.AudioRecorder
import app.avatar.AvatarRepositoryProvider
import app.call2.CallLoadingDialogs
import com.android.appfw.CenterToast
import com.android.appfw.action.ICommand
import com.android.appfw.sample.SampleActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.VolceCreateBotRequest
import com.lorrizo.request.data.VolcePattern
import com.lorrizo.request.data.VolceWorkData
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityMainBinding
import com.lorrizo.voca.model.avatar.AvatarStatsRepository
import com.lorrizo.voca.model.avatar.AvatarStyleRepository
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.model.realtime.CallParams
import com.lorrizo.voca.model.realtime.CallScreen
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import com.lorrizo.voca.module.chat.ChatFragment
import com.lorrizo.voca.module.home.HomeFragment
import com.lorrizo.voca.module.main.action.MainEnum
import com.lorrizo.voca.module.profile.ProfileFragment
import com.lorrizo.voca.module.progress.ProgressFragment
import com.lorrizo.voca.module.update.ForceUpdateDialogFragment
import com.lorrizo.voca.module.word.WordFragment
import com.lorrizo.voca.widgets.RecordConsentDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainActivity : SampleActivity<ActivityMainBinding, MainVM>() {

    /**
     * All five are lateinit and assigned only in initializeView, so any tab switch or access
     * before init runs would throw.
     */
    private lateinit var homeFrag: HomeFragment
    private lateinit var chatFrag: ChatFragment
    private lateinit var wordFrag: WordFragment
    private lateinit var progressFrag: ProgressFragment
    private lateinit var profileFrag: ProfileFragment
    /**
     * Holds the fragment that is currently shown; the next tab switch hides it. It stays null only
     * until initializeView sets it.
     */
    private var current: Fragment? = null
    /**
     * Set to true when consent is agreed, just before the permission prompt. The permission
     * callback clears it. If it is still set when the screen resumes and the permission is held,
     * onResume starts the call and clears it.
     */
    private var pendingAvatarStartAfterPermission = false
    var avatarFreeChatLaunched: Boolean = false
    /**
     * Runs startAvatarFreeChatPhase. It is cancelled before each new start, so only the newest
     * phase coroutine from this activity stays active.
     */
    var avatarFreeChatPhaseJob: Job? = null

    /** 订阅成功后返回本页：申请麦克风权限并启动实时通话。 */
    val subscribeResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data?.getBooleanExtra("result_launch_avatar", false) == true) {
            // The call starts only if the result is RESULT_OK and the boolean extra is true. A
            // cancelled result or a missing extra does nothing.
            ensureAudioPermissionThenStart()
        }
    }

    /** 录音权限请求结果回调 */
    private val avatarMicPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            pendingAvatarStartAfterPermission = false
            // After a denial, a false rationale flag means the system will not show the prompt
            // again, so the user is pointed to the app's Settings page instead.
            when {
                isGranted -> startAvatarFreeChatConnected()
                !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) -> showGoToSettingsDialog()
                else -> {} // 用户拒绝授权，什么都不做
            }
        }


    /**
     * Created on first use with the application context, so the repository does not keep a
     * reference to this activity.
     */
    val quotaRepo: QuotaRepository by lazy {
        val appCtx: Context = applicationContext
        QuotaRepository(appCtx)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun buildVM(): MainVM = createVM(MainVM::class.java)

    override fun getEnumCommand(): Class<out ICommand> = MainEnum::class.java

    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel

        // Make status bar transparent & draw behind it
        ScreenUtils.setImmersiveStatusBar(this)

        //进入首页
        if (savedInstanceState == null) {
            // Reported only when the activity is created fresh, not when it is recreated from
            // saved state.
            ReportManager.getInstance().reportEvent("enter_lobby")
            // Asked once per opening: after recreation the FragmentManager brings a shown dialog back.
            lifecycleScope.launch { checkVersion() }
        }

        initializeView(savedInstanceState)

        setupAvatarEntry()

        // 监听麦克风确认弹窗回调：用户点击 OK 后对接原生权限申请
        supportFragmentManager.setFragmentResultListener(
            "record_consent_request",
            this
        ) { _, bundle ->
            if (bundle.getBoolean("record_consent_agreed")) {
                // The flag is set before the launch so that onResume can still start the call if
                // it runs before the callback.
                pendingAvatarStartAfterPermission = true
                avatarMicPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    /** 版本检查：需要强制更新时弹出更新弹窗；请求失败则不弹 */
    private suspend fun checkVersion() {
        // A thrown request error or null data ends the check quietly, with no dialog shown.
        val data = runCatching { AppGraph.api.checkVersion().data }.getOrNull() ?: return
        if (!data.needForceUpdate) return
        // An answer that comes while the screen is stopped waits for its return: a commit after
        // its state is saved throws.
        withStarted {
            // The dialog gets its close permission, store URL, title and description through
            // arguments, so it can rebuild itself after recreation.
            ForceUpdateDialogFragment().apply {
                arguments = bundleOf(
                    "arg_can_close" to data.canClose, "arg_app_store_url" to data.appStoreUrl,
                    "arg_title" to data.title, "arg_desc" to data.description,
                )
            }.show(supportFragmentManager, ForceUpdateDialogFragment.TAG)
        }
    }

    /** 回到首页 Tab，不推入 Activity 栈。 */
    fun switchToHome() {
        // Index 0 maps to homeFrag in the tab listener set up in initializeView.
        _binding.bottomBar.select(0, true)
    }

    override fun onResume() {
        super.onResume()
        // 回首页刷新
        AvatarRepositoryProvider.getStatsRepository().refresh()
        // 首页待展示的 toast
        AppEvents.consumeHomeToast()?.let { msgResId ->
            CenterToast.show(this, msgResId)
        }
        consumeLanguageSwitchedIfAny()
        // Launched on every resume inside lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { StartupCoroutine(4).run() }

        if (pendingAvatarStartAfterPermission && hasAudioPermission()) {
            pendingAvatarStartAfterPermission = false
            startAvatarFreeChatConnected()
        }
    }

    /** 语言切换成功后通知设置变更并提示 */
    private fun consumeLanguageSwitchedIfAny() {
        val switched = AppEvents.consumeSwitchedLanguage()
        // When a language name comes back, the activity posts a settings-changed event and shows a
        // toast built from that name. A null result skips both.
        if (switched != null) {
            AppEvents.post(AppEvents.Event.UserSettingChanged)
            CenterToast.show(this, getString(R.string.lang_switch_success, switched))
        }
    }

    private fun hasAudioPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    /**
     * Public so that the subscribe launcher and other callers can use it. Without the permission,
     * the loading dialog is closed first so the consent dialog is not hidden behind it. The flow
     * then continues through the record_consent_request listener.
     */
    fun ensureAudioPermissionThenStart() {
        if (hasAudioPermission()) {
            startAvatarFreeChatConnected()
        } else {
            CallLoadingDialogs.dismissLoading(supportFragmentManager)
            RecordConsentDialogFragment.show(supportFragmentManager)
        }
    }

    /** 发起前若已不可见或状态已保存，关 loading */
    fun abortIfLeftDuringPreflight(): Boolean {
        // Returns false only while the screen is at least STARTED and its state is not saved.
        // Otherwise it closes the loading dialog and returns true, which tells the caller to stop
        // before committing any fragment.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            && !supportFragmentManager.isStateSaved) return false
        CallLoadingDialogs.dismissLoading(supportFragmentManager)
        return true
    }

    /** 显示 loading 并启动虚拟形象实时通话 */
    private fun startAvatarFreeChatConnected() {
        // The launched flag is reset and any earlier phase job is cancelled before the new session
        // starts, so a stale phase cannot act on the new call.
        avatarFreeChatLaunched = false
        avatarFreeChatPhaseJob?.cancel()
        CallLoadingDialogs.showLoading(supportFragmentManager)
        RealtimeCallSession.start(
            applicationContext,
            CallParams(
                screen = CallScreen.AVATAR,
                createBotRequest = VolceCreateBotRequest(
                    mode = "AvatarChatTalk",
                    // The session fills in the room once its token is fetched.
                    roomId = "",
                    pattern = VolcePattern.AVATAR,
                    workData = VolceWorkData(),
                ),
            )
        )
        // The job is stored so that the next start can cancel it. Being in lifecycleScope, it also
        // ends when the activity is destroyed.
        avatarFreeChatPhaseJob = lifecycleScope.launch { startAvatarFreeChatPhase(this@MainActivity) }
    }

    /** 头像流程入口：显示 loading 后异步检查 */
    private fun startAvatarFreeChatWithGates() {
        // The loading dialog appears at once, and the gate check runs afterwards in a coroutine
        // tied to this activity.
        CallLoadingDialogs.showLoading(supportFragmentManager)
        lifecycleScope.launch { checkAvatarGates(this@MainActivity) }
    }

    /** 设置「前往设置」提示弹窗 — 用户拒绝录音权限后提示至系统设置开启 */
    private fun showGoToSettingsDialog() {
        AlertDialog.Builder(this)
            .setTitle("Microphone permission required")
            .setMessage("You have denied microphone permission. Please enable it in Settings to continue.")
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("Go to Settings") { dialog, _ ->
                dialog.dismiss()
                val intent = android.content.Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                ).apply {
                    // The package-scheme URI with this app's package name opens this app's own
                    // details page.
                    data = android.net.Uri.fromParts("package", packageName, null)
                    addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }
            .create()
            .show()
    }

    /** 配置虚拟形象入口 */
    private fun setupAvatarEntry() {
        // Style initialization runs in AudioRecorder.scope rather than this activity's
        // lifecycleScope, and it is launched on every init call.
        val styleRepo: AvatarStyleRepository = AvatarRepositoryProvider.getStyleRepository(applicationContext)
        // 1) 初始化风格仓库
        AudioRecorder.scope.launch { styleRepo.initialize() }
        // 2) 只执行一次的初始化（双重检查）
        if (!AudioRecorder.initialized) {
            // Double-checked: the unsynchronized read skips the lock in the common case. Inside
            // the lock the flag is checked again and set, so only one caller gets false and
            // launches prepare. Because the flag is set before prepare starts, this code never
            // launches prepare again, whatever the outcome.
            val alreadyStarted = synchronized(AudioRecorder) {
                if (AudioRecorder.initialized) {
                    true
                } else {
                    AudioRecorder.initialized = true
                    false
                }
            }
            if (!alreadyStarted) {
                AudioRecorder.scope.launch { AudioRecorder.prepare() }
            }
        }
        // 3) 头像入口 → 进入风格编辑页
        _binding.avatarEntry.onStyleEntryClick = {
            startActivity(Intent(this, AvatarStyleEditActivity::class.java))
        }
        // 4) 右侧头像 → 发起虚拟形象对话
        _binding.avatarEntry.onAvatarEntryClick = { startAvatarFreeChatWithGates() }
        // 5) 订阅 stats 并刷新
        val statsRepo: AvatarStatsRepository = AvatarRepositoryProvider.getStatsRepository()
        // The collector is launched before refresh, and it keeps updating the badge until the
        // activity is destroyed. onResume refreshes the same repository again.
        lifecycleScope.launch { statsRepo.taskCount.collect { count -> _binding.avatarEntry.badgeCount = count } }
        statsRepo.refresh()
    }

    /** 切换 Tab 时的轻微回弹动画 */
    private fun playBounceIn(fragment: Fragment) {
        // A fragment whose view is not created yet gets no animation.
        val view: View = fragment.view ?: return
        // Scales from 96% to full size over 180 ms. The overshoot interpolator with tension 0.8
        // lets the view pass 1.0 slightly before it settles.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.96f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.96f, 1.0f)
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 180L
            interpolator = OvershootInterpolator(0.8f)
            start()
        }
    }

    /**
     * On a fresh start all five fragments are created and added, and only home stays visible. On
     * recreation the FragmentManager has already restored the tagged fragments, so they are looked
     * up by tag and new instances are used only as fallbacks.
     */
    private fun initializeView(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        if (savedInstanceState == null) {
            homeFrag = HomeFragment()
            chatFrag = ChatFragment()
            wordFrag = WordFragment()
            progressFrag = ProgressFragment()
            profileFrag = ProfileFragment()

            fm.beginTransaction().setReorderingAllowed(true).apply {
                add(R.id.flContainer, homeFrag, TAG_HOME)
                add(R.id.flContainer, chatFrag, TAG_CHAT)
                add(R.id.flContainer, wordFrag, TAG_WORD)
                add(R.id.flContainer, progressFrag, TAG_PROGRESS)
                add(R.id.flContainer, profileFrag, TAG_PROFILE)
                hide(chatFrag)
                hide(wordFrag)
                hide(progressFrag)
                hide(profileFrag)
            }.commit()
            current = homeFrag
        } else {
            homeFrag     = fm.findFragmentByTag(TAG_HOME)     as? HomeFragment     ?: HomeFragment()
            chatFrag     = fm.findFragmentByTag(TAG_CHAT)     as? ChatFragment     ?: ChatFragment()
            wordFrag     = fm.findFragmentByTag(TAG_WORD)     as? WordFragment     ?: WordFragment()
            progressFrag = fm.findFragmentByTag(TAG_PROGRESS) as? ProgressFragment ?: ProgressFragment()
            profileFrag  = fm.findFragmentByTag(TAG_PROFILE)  as? ProfileFragment  ?: ProfileFragment()
            // A missing home tag is taken to mean nothing was restored, so all five fragments are
            // added again with the same hide pattern.
            if (fm.findFragmentByTag(TAG_HOME) == null) {
                fm.beginTransaction().setReorderingAllowed(true).apply {
                    add(R.id.flContainer, homeFrag, TAG_HOME)
                    add(R.id.flContainer, chatFrag, TAG_CHAT)
                    add(R.id.flContainer, wordFrag, TAG_WORD)
                    add(R.id.flContainer, progressFrag, TAG_PROGRESS)
                    add(R.id.flContainer, profileFrag, TAG_PROFILE)
                    hide(chatFrag)
                    hide(wordFrag)
                    hide(progressFrag)
                    hide(profileFrag)
                }.commit()
            }
            // The restored fragment that is not hidden becomes current; if none, home is assumed.
            current = when {
                !homeFrag.isHidden     -> homeFrag
                !chatFrag.isHidden     -> chatFrag
                !wordFrag.isHidden     -> wordFrag
                !progressFrag.isHidden -> progressFrag
                !profileFrag.isHidden  -> profileFrag
                else -> homeFrag
            }
        }

        // An index outside 0..4 falls back to home.
        _binding.bottomBar.setOnTabSelected { index ->
            val target: Fragment = when (index) {
                0 -> homeFrag
                1 -> chatFrag
                2 -> wordFrag
                3 -> progressFrag
                4 -> profileFrag
                else -> homeFrag
            }
            // Selecting the tab that is already shown returns early: no transaction and no
            // animation.
            if (target == current) return@setOnTabSelected
            // Hide and show go into one transaction, so no frame shows both fragments. commit is
            // asynchronous, but current is updated at once, so a quick second tap compares against
            // the new target.
            fm.beginTransaction().apply {
                current?.let { hide(it) }
                show(target)
            }.commit()
            current = target
            // Runs right after the commit; if the target's view does not exist yet, playBounceIn
            // simply returns.
            playBounceIn(target)
        }
    }

    /**
     * The same tags are used to add the fragments and to find them again after recreation.
     * Changing one would leave a restored fragment orphaned and create a duplicate.
     */
    companion object {
        private const val TAG_HOME = "home"
        private const val TAG_CHAT = "chat"
        private const val TAG_WORD = "word"
        private const val TAG_PROGRESS = "progress"
        private const val TAG_PROFILE = "profile"
    }
}
