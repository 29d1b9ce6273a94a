/*
 * Builds a setup form whose title, visible fields and recent-card layout depend on a TopicMode
 * read from the launching intent, with ROLE_PLAY as the default. Each edit rebuilds a
 * CustomCallDraft from the fields and checks it against the mode; that check drives the clear
 * icons, the bold typeface and the two start buttons. The random button asks the view model for a
 * generated draft, and tapping a recent card fills the form. Starting a call hands the draft to
 * CallLauncher, whose callback records the form as a recent draft. launchFlow is a lateinit set in
 * init, so init must run before onResume reads it.
 */
package com.lorrizo.voca.module.home.custom

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import app.call2.CallLauncher
import app.call2.CallLoadingDialogs
import app.customcall.collectEventsOnStart
import app.customcall.collectRecentsOnStart
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityCustomCallSetupBinding
import com.lorrizo.voca.model.custom.CustomCallDraft
import com.lorrizo.voca.model.vo.TopicMode
import kotlinx.coroutines.launch

/**
 * 自定义通话 / 自定义课程设置页。
 * 按 [TopicMode] 切换为「自定义通话」或「自定义课程」表单；点击最近使用的卡片回填表单。
 */
class CustomCallSetupActivity : SimpleBaseActivity<ActivityCustomCallSetupBinding, CustomCallSetupVM>() {

    override fun getLayoutResId(): Int = R.layout.activity_custom_call_setup

    override fun init(savedInstanceState: Bundle?) {
        binding.setViewModel(viewModel)
        ScreenUtils.setImmersiveStatusBar(this)

        // The trailing lambda goes to onCallLaunched, so the recent list is only updated through
        // the launcher's callback.
        launchFlow = CallLauncher(this, mode) { onCallLaunched() }

        setupHeader()
        setupForm()
        setupActions()
        observeViewModel()

        // Runs after the observers start, so the loaded list reaches the screen through the view
        // model's recents flow.
        viewModel.loadRecents(mode)
    }

    override fun onResume() {
        super.onResume()
        // 从权限设置返回后，若已授予录音权限则继续待启动的通话
        val topic = launchFlow.topic
        // Resuming does nothing unless the launcher is still waiting on permission and already
        // holds a topic.
        if (launchFlow.awaitingPermission && topic != null &&
            ContextCompat.checkSelfPermission(launchFlow.activity, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            launchFlow.startPermissionCheck(topic)
        }
    }

    // ------------------------------------------------------------------ header

    private fun setupHeader() {
        val isCourse = mode == TopicMode.TUTOR
        binding.btnBack.setOnClickListener { finish() }
        binding.tvTitle.setText(
            if (isCourse) R.string.custom_course_title else R.string.custom_scenario_title,
        )
        binding.tvSectionLabel.setText(
            if (isCourse) R.string.custom_course_section else R.string.custom_scenario_section,
        )
        // Only one of the two forms is shown, chosen by mode.
        binding.formScenario.setVisibility(if (isCourse) View.GONE else View.VISIBLE)
        binding.formCourse.setVisibility(if (isCourse) View.VISIBLE else View.GONE)
        if (isCourse) {
            // Only course mode changes this margin; role-play keeps the one from the layout.
            binding.recentContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
            }
        }
        binding.tvRecentEmpty.setText(
            if (isCourse) R.string.custom_recent_empty_course
            else R.string.custom_recent_empty_scenario,
        )
    }

    // ------------------------------------------------------------------ form

    private fun setupForm() {
        wireField(binding.etUserRole, binding.ivClearUserRole)
        wireField(binding.etAiRole, binding.ivClearAiRole)
        wireField(binding.etScenario, binding.ivClearScenario)
        wireField(binding.etCourse, binding.ivClearCourse)
        updateStartButtons()
    }

    /**
     * Sets the starting typeface from the field's current text, then updates the clear icon,
     * typeface and start buttons on every edit. Clearing with setText("") also triggers the
     * watcher, so the icon hides and the buttons are re-checked.
     */
    private fun wireField(et: EditText, clear: ImageView) {
        applyFieldTypeface(et, et.text.isNullOrEmpty())
        et.doAfterTextChanged { text ->
            val empty = text.isNullOrEmpty()
            clear.visibility = if (empty) View.GONE else View.VISIBLE
            applyFieldTypeface(et, empty)
            updateStartButtons()
        }
        clear.setOnClickListener { et.setText("") }
    }

    // ------------------------------------------------------------------ actions

    private fun setupActions() {
        binding.btnRandom.setOnClickListener {
            // Dismissed when the next result event arrives. Failed generations emit GenerationFailed,
            // so they dismiss it too.
            CallLoadingDialogs.showLoading(supportFragmentManager)
            viewModel.generate(mode)
        }
        binding.btnClassic.setOnClickListener { startCall(goAvatar = false) }
        binding.btnPartner.setOnClickListener { startCall(goAvatar = true) }
    }

    /**
     * Returns with no feedback if the draft is not complete for the current mode.
     */
    private fun startCall(goAvatar: Boolean) {
        val draft = currentDraft()
        if (!draft.isComplete(mode)) return
        hideKeyboard()
        launchFlow.startWithTopic(goAvatar, draft.toTAList(mode))
    }

    /**
     * Reads the fields again at launch time rather than reusing the draft that was passed to
     * startWithTopic.
     */
    private fun onCallLaunched() {
        viewModel.recordRecent(mode, currentDraft())
    }

    // ------------------------------------------------------------------ 数据 → 视图

    private fun observeViewModel() {
        lifecycleScope.launch { collectRecentsOnStart() }
        // 随机生成结果：成功时回填表单，失败时提示
        lifecycleScope.launch { collectEventsOnStart() }
    }

    /**
     * Rebuilds the list from scratch on each call. An empty list shows the empty label and hides
     * the container, and each card's layout is chosen by mode.
     */
    fun renderRecents(recents: List<CustomCallDraft>) {
        binding.recentContainer.removeAllViews()

        binding.tvRecentEmpty.visibility = if (recents.isEmpty()) View.VISIBLE else View.GONE
        binding.recentContainer.visibility = if (recents.isEmpty()) View.GONE else View.VISIBLE

        val inflater = LayoutInflater.from(this)
        val itemRes = if (mode == TopicMode.TUTOR) {
            R.layout.item_custom_recent_course
        } else {
            R.layout.item_custom_recent
        }

        recents.forEach { draft ->
            val item = inflater.inflate(itemRes, binding.recentContainer, false)
            item.findViewById<TextView>(R.id.tvRecentText).text = draft.recentText(mode)
            // The click goes through the companion's onRecentClick, which calls fill.
            item.setOnClickListener { onRecentClick(this, draft, it) }
            binding.recentContainer.addView(item)
        }
    }

    /**
     * Empty fields use the normal style and filled fields use bold. setTypeface runs only when the
     * style changes, so most keystrokes skip it. A null typeface makes the TextView use the
     * default family in the requested style.
     */
    fun applyFieldTypeface(et: EditText, empty: Boolean) {
        val targetStyle = if (empty) Typeface.NORMAL else Typeface.BOLD
        if (et.typeface?.style != targetStyle) et.setTypeface(null, targetStyle)
    }

    // ============================================================ 辅助

    private val mode: TopicMode by lazy { readMode() }

    private fun readMode(): TopicMode =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_MODE, TopicMode::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_MODE) as? TopicMode
        } ?: TopicMode.ROLE_PLAY

    private lateinit var launchFlow: CallLauncher

    /**
     * Reads all four fields whatever the mode, and turns a null text into an empty string.
     */
    private fun currentDraft() = CustomCallDraft(
        scenario = binding.etScenario.text?.toString().orEmpty(),
        userRole = binding.etUserRole.text?.toString().orEmpty(),
        aiRole = binding.etAiRole.text?.toString().orEmpty(),
        course = binding.etCourse.text?.toString().orEmpty(),
    )

    /**
     * Sets only the fields of the current mode. setText also fires the watchers, and the explicit
     * updateStartButtons call re-checks the buttons as well.
     */
    fun fill(draft: CustomCallDraft) {
        when (mode) {
            TopicMode.ROLE_PLAY -> {
                binding.etUserRole.setText(draft.userRole)
                binding.etAiRole.setText(draft.aiRole)
                binding.etScenario.setText(draft.scenario)
            }

            TopicMode.TUTOR -> binding.etCourse.setText(draft.course)
        }
        updateStartButtons()
    }

    /**
     * Both buttons follow the same readiness, but only the classic button is dimmed, to 0.5 alpha;
     * the partner button keeps its alpha.
     */
    fun updateStartButtons() {
        val ready = currentDraft().isComplete(mode)
        binding.btnClassic.isEnabled = ready
        binding.btnClassic.alpha = if (ready) 1f else CLASSIC_DISABLED_ALPHA
        binding.btnPartner.isEnabled = ready
    }

    /**
     * Does nothing if no view has focus.
     */
    private fun hideKeyboard() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    companion object {
        private const val EXTRA_MODE = "extra_custom_call_mode"
        private const val CLASSIC_DISABLED_ALPHA = 0.5f

        /** A recent draft fills the form. */
        @JvmStatic
        fun onRecentClick(activity: CustomCallSetupActivity, draft: CustomCallDraft, view: View) = activity.fill(draft)
    }
}
