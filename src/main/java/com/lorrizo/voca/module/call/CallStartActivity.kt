/*
 * Shows the screen before a call for the TAList passed in the intent, and closes at once if that
 * extra is missing. init fills the view with the topic and sets up the phrase entry, which shows
 * only for role-play. It also applies edge-to-edge insets and wires the start buttons, which hand
 * the topic to CallLauncher in normal or avatar mode. When the screen returns to the foreground,
 * onResume continues a launch that was waiting for recording permission, once that permission is
 * granted. The topic mode is read lazily from the intent and defaults to ROLE_PLAY.
 */
package com.lorrizo.voca.module.call

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.call2.CallLauncher
import com.android.appfw.action.ICommand
import com.android.appfw.sample.SampleActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityCallStartBinding
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.call.action.CallEnum
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.topic.PhraseFetchContinuation

class CallStartActivity :
    SampleActivity<ActivityCallStartBinding, CallStartVM>() {

    /**
     * Assigned in init, only after taData has been found.
     */
    private lateinit var launchFlow: CallLauncher
    private val topicMode: TopicMode by lazy {
        // From API 33 the typed getSerializableExtra is used; older versions use the deprecated
        // form with a safe cast.
        val extra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("topic_mode", TopicMode::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("topic_mode") as? TopicMode
        }
        // A missing extra, or one of the wrong type, falls back to ROLE_PLAY.
        extra ?: TopicMode.ROLE_PLAY
    }

    override fun getLayoutId(): Int = R.layout.activity_call_start

    override fun getEnumCommand(): Class<out ICommand> {
        return CallEnum::class.java
    }

    override fun buildVM(): CallStartVM = createVM(CallStartVM::class.java)

    override fun init(savedInstanceState: Bundle?) {
        _binding.lifecycleOwner = this
        ScreenUtils.setImmersiveStatusBar(this)
        // Without taData, the activity finishes and init returns, so nothing below runs.
        val taData = intent.getParcelableExtra<TAList>("taDataCall")
            ?: run {
                finish(); return
            }
        launchFlow = CallLauncher(this, topicMode, null)
        _binding.viewCallStart.setTAData(taData)
        setupPhraseEntry(taData)
        applyImmersiveInsets()
        initializeEvent(taData)
    }

    override fun onResume() {
        super.onResume()
        // 返回页面后，若录音权限已授权则继续待启动的通话流程
        val pendingTopic = launchFlow.topic
        // The launch resumes only when the launcher is waiting on permission, holds a topic, and
        // RECORD_AUDIO has been granted, for example after the user comes back from the permission
        // prompt.
        if (launchFlow.awaitingPermission && pendingTopic != null &&
            ContextCompat.checkSelfPermission(
                launchFlow.activity,
                "android.permission.RECORD_AUDIO"
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            launchFlow.startPermissionCheck(pendingTopic)
        }
    }

    /**
     * 根容器延伸到系统栏之下（edge-to-edge），由布局自行处理边距。
     *
     * 顶部按系统栏高度给 [com.lorrizo.voca.widgets.CallStartView] 加 padding；底部系统栏
     * 不小于 30dp 时改为 bottomMargin，否则作为底部 padding。
     */
    private fun applyImmersiveInsets() {
        val root = _binding.callStartRoot
        val callStartView = _binding.viewCallStart
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val system = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val density = resources.displayMetrics.density
            // For example, at density 3 the threshold is 90 px: a 126 px bottom bar becomes a 126
            // px bottom margin with no padding, while a 63 px bar becomes 63 px of bottom padding
            // with no margin.
            val largeBottomThreshold = (density * 30).toInt()
            val bottomMargin = if (system.bottom >= largeBottomThreshold) system.bottom else 0
            val systemBottomPadding = if (bottomMargin == 0) system.bottom else 0

            callStartView.setPadding(
                callStartView.paddingLeft,
                system.top,
                callStartView.paddingRight,
                systemBottomPadding,
            )
            (callStartView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                if (lp.bottomMargin != bottomMargin) {
                    lp.bottomMargin = bottomMargin
                    callStartView.layoutParams = lp
                }
            }

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }


    private fun initializeEvent(taData: TAList) {

        _binding.viewCallStart.binding.apply {
            imgBack.setOnClickListener { finish() }
            btnStart.setOnClickListener {
                // Both buttons pass the same taData; only isAvatarMode differs.
                launchFlow.startWithTopic(isAvatarMode = false, topic = taData)
            }
            btnAvatarMode.setOnClickListener {
                launchFlow.startWithTopic(isAvatarMode = true, topic = taData)
            }
        }

    }

    /**
     * 仅角色扮演模式显示短语入口；其他 topicMode 隐藏。
     */
    private fun setupPhraseEntry(taData: TAList) {
        val phraseEntry = _binding.viewCallStart.phraseEntry
        val isRolePlay = topicMode == TopicMode.ROLE_PLAY
        phraseEntry.root.visibility = if (isRolePlay) View.VISIBLE else View.GONE
        if (!isRolePlay) return

        val phraseFetch = PhraseFetchContinuation(
            taData = taData,
            lifecycleOwner = null,
        )
        // 上一次拉取未结束时忽略点击
        var fetchJob: Job? = null
        // fetchJob is a local captured by this listener, and each fetch runs in lifecycleScope, so
        // a fetch still running is cancelled when the activity is destroyed.
        phraseEntry.root.setOnClickListener {
            if (fetchJob?.isActive == true) return@setOnClickListener
            fetchJob = lifecycleScope.launch { phraseFetch.fetch(this@CallStartActivity) }
        }
    }

    companion object {
        const val EXTRA_NEEDS_GUIDE = "extra_needs_guide"
        const val EXTRA_TRIAL_REMAINING_SEC = "extra_trial_remaining_sec"
    }
}
