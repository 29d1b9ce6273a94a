/*
 * Runs the onboarding questionnaire in a ViewPager2 whose pages come from QuestionVM, and users
 * cannot swipe between them. Option taps are recorded in the view model, and the notification and
 * continue callbacks move to the next page. When the user continues past the last page, the view
 * model builds a Setting, which is saved on the application scope and shown in the result view.
 * The result view's start button opens registration. A language chosen in the questionnaire comes
 * back through languagePageId and rewrites three page titles.
 */
package com.lorrizo.voca.module.question

import android.Manifest
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.content.edit
import androidx.core.view.doOnNextLayout
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager2.widget.ViewPager2
import app.session.SaveAnswersCoroutine
import com.android.appfw.action.ICommand
import com.android.appfw.sample.SampleActivity
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityQuestionBinding
import com.lorrizo.voca.model.manager.DeferredPrivacySdks
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.QuestPage
import com.lorrizo.voca.module.question.action.QuestionEnum
import com.lorrizo.voca.module.question.adapter.QuestAdapter
import com.lorrizo.voca.module.register.RegisterActivity
import kotlinx.coroutines.launch

class QuestionActivity : SampleActivity<ActivityQuestionBinding, QuestionVM>() {

    /**
     * Created in setupViewPager. observerLanguage and updatePageTitle read it, so they must run
     * after that call.
     */
    private lateinit var questAdapter: QuestAdapter

    /**
     * Holds the asked_post_notifications flag, which requestNotificationIfPossibleAndGoNext writes
     * and QuestionVM.canShowNotificationPermissionDialog reads.
     */
    private val prefs: SharedPreferences by lazy {
        getSharedPreferences("permission_prefs", MODE_PRIVATE)
    }
    /**
     * Registered as a field initializer so it exists before the activity is started, as the
     * Activity Result API requires. Whether the permission is granted or denied, the callback
     * moves to the next page.
     */
    private val requestPostNotifications = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> onPostNotificationResult(this, granted) }

    override fun buildVM(): QuestionVM {
        return createVM(QuestionVM::class.java)
    }

    override fun getEnumCommand(): Class<out ICommand> {
        return QuestionEnum::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question
    }

    /**
     * Order matters: setupViewPager creates questAdapter before observerLanguage registers an
     * observer that uses it.
     */
    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        ScreenUtils.setImmersiveStatusBar(this)
        setupViewPager()
        observerLanguage()
        observeResult()
        toSubscribe()
        initDeferredSdksAfterFirstLayout(savedInstanceState)
    }

    private fun setupViewPager() {
        // toMutableList makes a new list, and every callback below captures this same list, so
        // option clicks and the continue lookup work on the same pages.
        val pages: MutableList<QuestPage> = _viewModel.buildQuestPages().toMutableList()
        questAdapter = QuestAdapter(
            data = pages,
            onOptionClick = { questionId, selectedKey -> handleResult(this, pages, questionId, selectedKey) },
            onPermissionYes = { requestNotificationIfPossibleAndGoNext() },
            onPermissionNo = { runAction(QuestionEnum.NEXT_PAGE) },
            onContinueClick = { pageId ->
                val currentIndex = pages.indexOfFirst { it.id == pageId }
                val nextIndex = currentIndex + 1
                if (nextIndex in pages.indices) {
                    // Example with five pages: continuing on index 2 shows index 3. Continuing on
                    // index 4 gives nextIndex 5, which is out of range, so the else branch
                    // submits. An unknown pageId gives index -1, so nextIndex 0 returns to the
                    // first page.
                    _binding.viewPager2.currentItem = nextIndex
                } else {
                    // On the last page, the selections become a Setting and its targetLang is
                    // published to AppGraph. The JSON is then saved from a coroutine on VocaApp's
                    // appScope rather than on this activity.
                    val setting: Setting = _viewModel.buildOnboardingSubmit()
                    AppGraph.targetLang = setting.targetLang
                    val settingJson = GsonUtil.toJson(setting)
                    Logger.d("QUEST LAST PAGE", settingJson)
                    VocaApp.instance.appScope.launch {
                        // orEmpty passes an empty string if toJson gave null.
                        SaveAnswersCoroutine(settingJson.orEmpty(), setting)()
                    }
                    _binding.viewQuestProgress.isVisible = true
                    _binding.viewQuestResult.setResultData(setting)
                }
            },
            getSelectedKeys = { questionId -> _viewModel.getSelectedKeys(questionId) },
        )
        _binding.viewPager2.adapter = questAdapter
        // With swiping off, pages change only from code, such as the currentItem assignment in
        // onContinueClick.
        _binding.viewPager2.isUserInputEnabled = false
        _binding.viewIndicator.setViewPager(_binding.viewPager2)
        _binding.viewPager2.adapter?.let { adapter ->
            // keep the indicator in sync with adapter changes
            adapter.registerAdapterDataObserver(_binding.viewIndicator.adapterDataObserver)
        }
        // Posted so the resize runs after the current pass, once setViewPager has had the chance
        // to add the indicator's children.
        _binding.viewIndicator.post {
            distributeIndicatorEvenly()
        }
        _binding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {}
        })
    }

    /**
     * Gives every indicator child width 0 and weight 1, so the children share the row equally.
     * Each child except the first gets a dp_10 start gap, so four children have three gaps. Null
     * children and children without LinearLayout params are skipped.
     */
    fun distributeIndicatorEvenly() {
        val indicatorLayout = _binding.viewIndicator
        val itemCount = indicatorLayout.childCount
        val marginPx = resources.getDimensionPixelSize(R.dimen.dp_10)
        for (i in 0 until itemCount) {
            val item = (indicatorLayout.getChildAt(i) ?: continue)
            val layoutParams = (item.layoutParams as? LinearLayout.LayoutParams ?: continue)
            layoutParams.width = 0
            layoutParams.weight = 1f
            layoutParams.marginStart = if (i == 0) 0 else marginPx
            layoutParams.marginEnd = 0
            item.layoutParams = layoutParams
        }
        indicatorLayout.requestLayout()
    }

    private fun observerLanguage() {
        // Each new language string is formatted into the q1, q3 and level titles. A null value
        // becomes an empty string.
        _viewModel.languagePageId.observe(this) { lng ->
            val language = lng.orEmpty()
            val questPages = questAdapter.data
            questPages.updatePageTitle(this, language, "q1", R.string.title_reason)
            questPages.updatePageTitle(this, language, "q3", R.string.title_frequency)
            questPages.updatePageTitle(this, language, "level", R.string.title_rate)
        }
    }

    /**
     * Leaves a missing page, or a title that already matches, untouched. Otherwise it replaces the
     * page with a copy holding the new title and rebinds only that item.
     */
    private fun MutableList<QuestPage>.updatePageTitle(
        activity: QuestionActivity,
        language: String,
        pageId: String,
        @StringRes titleRes: Int
    ) {
        val index = indexOfFirst { page -> page.id == pageId }
        if (index < 0) return
        val oldPage = this[index]
        val newTitle = activity.getString(titleRes, language)
        if (oldPage.title == newTitle) return
        this[index] = oldPage.copy(title = newTitle)
        activity.questAdapter.notifyItemChanged(index)
    }

    private fun initDeferredSdksAfterFirstLayout(savedInstanceState: Bundle?) {
        // Runs only on a fresh start whose intent sets EXTRA_INIT_DEFERRED_SDKS to true. A
        // recreated activity with saved state skips it.
        if (savedInstanceState != null || !intent.getBooleanExtra(EXTRA_INIT_DEFERRED_SDKS, false)) {
            return
        }
        // Posting to the root view defers the SDK setup until after init has returned.
        _binding.root.post {
            DeferredPrivacySdks.init(application)
        }
    }

    private fun observeResult() {
        // False values, such as the one QuestionVM.onCreate sets, are ignored, and true starts the
        // reveal.
        _viewModel.questResultVisible.observe(this) { visible ->
            if (!visible) return@observe
            _binding.viewQuestResult.apply {
                // Cancels any running reveal, so a repeated true restarts from the initial state.
                animate().cancel()
                this.isVisible = true
                // With the pivot at the top-left, the view grows from transparent at 15% size to
                // opaque at full size.
                pivotX = 0f
                pivotY = 0f
                alpha = 0f
                scaleX = 0.15f
                scaleY = 0.15f
                // grow in from the top-left corner once laid out
                doOnNextLayout {
                    // Waits for the layout that making the view visible triggers. The animation
                    // then starts after 200 ms and runs for 500 ms.
                    animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500L)
                        .setStartDelay(200L)
                        .setInterpolator(FastOutSlowInInterpolator())
                        .start()
                }
            }

        }
    }

    private fun toSubscribe() {
        _binding.viewQuestResult.apply {
            setOnStartedClickListener { RegisterActivity.start(this@QuestionActivity) }
        }
    }

    private fun requestNotificationIfPossibleAndGoNext() {
        val shouldRequest = Build.VERSION.SDK_INT >= 33 &&
                _viewModel.canShowNotificationPermissionDialog(this, prefs)
        if (shouldRequest) {
            // The flag is written before launching, so later checks know the request was made
            // whatever the user answers.
            prefs.edit { putBoolean("asked_post_notifications", true) }
            requestPostNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            runAction(QuestionEnum.NEXT_PAGE)
        }
    }

    companion object {
        /**
         * Read by initDeferredSdksAfterFirstLayout from the launching intent.
         */
        const val EXTRA_INIT_DEFERRED_SDKS = "extra_init_deferred_sdks"

        /** An option tapped on a question page: the view model records it among [pages]. */
        @JvmStatic
        fun handleResult(activity: QuestionActivity, pages: List<*>, questionId: String, selectedKey: String) {
            @Suppress("UNCHECKED_CAST")
            activity._viewModel.onOptionSelected(pages as List<QuestPage>, questionId, selectedKey)
        }

        /** Granted or denied, the notification step moves on to the next page. */
        @JvmStatic
        fun onPostNotificationResult(activity: QuestionActivity, granted: Boolean) {
            activity.runAction(QuestionEnum.NEXT_PAGE)
        }
    }
}
