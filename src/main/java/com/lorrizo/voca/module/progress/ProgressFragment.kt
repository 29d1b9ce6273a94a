/*
 * Shows the user's progress screen: a row of seven week-day dots, the current and best streak
 * counts, the learning language, goals and level, and a list of recent activities. init wires up
 * the activity adapter, builds the dots and subscribes to ProgressVM's LiveData, and each observer
 * then redraws only its own part of the screen. setupWeekDots builds the dots once, and
 * updateWeekDots later finds them again by position and tag, so both must keep the same child
 * order. Progress data is requested again on every onResume, and the streak and activities buttons
 * each open their own activity.
 */
package com.lorrizo.voca.module.progress

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.progress.ActivityContentItem
import com.android.appfw.sample.SimpleBaseFragment
import com.lorrizo.request.data.ActivityItem
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.FragmentProgressBinding
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.model.vo.LearningLevel
import com.lorrizo.voca.module.progress.streak.StreakActivity
import recorddetail.RecordDetailNavigator
import java.util.Calendar

/**
 * Progress 页面：周打卡、连续学习天数、学习信息与近期活动。
 */
class ProgressFragment : SimpleBaseFragment<FragmentProgressBinding, ProgressVM>() {

    /**
     * Indexed 0 to 6 from Monday to Sunday, in the same order as the dot slots and as todayIndex
     * in updateWeekDots.
     */
    private val weekDayLabels = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    private val activityAdapter = ActivityAdapter()

    override fun getLayoutId() = R.layout.fragment_progress

    /**
     * setupWeekDots runs before observeData so the slots already exist when the first weeklyChecks
     * value triggers updateWeekDots, and the skeleton rows fill the list until activities arrive.
     */
    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        _binding.rvActivities.itemAnimator = null
        _binding.rvActivities.adapter = activityAdapter
        activityAdapter.itemClickListener = { item -> onActivityClick(item) }
        ActivityAdapter.fillSkeletonItems(activityAdapter)
        setupWeekDots()
        adjustWeekDotsAlignment()
        setupClickListeners()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the screen returns, on top of the load that ProgressVM starts in
        // onCreate.
        _viewModel.loadProgressInfo()
    }

    /**
     * 按 7 等分计算每个圆圈两侧的留白 k，并给父容器设置 -k 的 marginStart / marginEnd，
     * 使容器向两侧各扩展 k px。
     */
    private fun adjustWeekDotsAlignment() {
        // The block is posted so that the container has been measured first, and a width of zero
        // or less means layout has not happened, so nothing changes. For example, a width of 700
        // px at density 2 gives a 100 px slot and a 64 px dot, so k is 18 and each side grows by
        // 18 px, which puts the outer dots' edges on the original container edges. If a slot is
        // narrower than the dot, k is negative and the margins become positive.
        _binding.layoutWeekDots.post {
            val parentWidth = _binding.layoutWeekDots.width
            if (parentWidth <= 0) return@post
            val sectionStartIndent = parentWidth / 7
            val dotSize = dp(32)
            val k = (sectionStartIndent - dotSize) / 2
            (_binding.layoutWeekDots.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = -k
                marginEnd = -k
            }.also { _binding.layoutWeekDots.layoutParams = it }
        }
    }

    /**
     * Converts dp to pixels, and toInt truncates any fraction toward zero.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    @SuppressLint("SetTextI18n")
    private fun bindBasicInfo(setting: Setting) {
        // A null target language is looked up as an empty key.
        val targetLang = setting.targetLang ?: ""
        val langText = QuestionPageProvider.getLearningLanguageTextByKey(targetLang)
        val langFlag = QuestionPageProvider.getLanguageFlagByKey(targetLang)
        _binding.txtLangFlag.text = langFlag
        _binding.txtLangValue.text = langText

        // 学习目标，去掉首尾空白后以 ", " 拼接
        _binding.txtGoalIcon.text = "🎯"
        // For example, goals [" a ", "", "b"] show "a, b", while a null list or one holding only
        // blank entries shows "-".
        _binding.txtGoalValue.text = setting.goals
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?.takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
            ?: "-"

        // 难度：图标 + 文案
        _binding.imgStageLevel.setImageResource(levelIconRes(setting.level))
        // Shows "-" when the level key matches no LearningLevel, while the icon above falls back
        // to the A1 drawable in that case.
        _binding.txtStageValue.text = LearningLevel.fromKey(setting.level)?.let { getString(it.labelRes) } ?: "-"
    }

    @DrawableRes
    private fun levelIconRes(levelKey: String?): Int = when (LearningLevel.fromKey(levelKey)) {
        LearningLevel.A1 -> R.drawable.ic_progress_level_a1
        LearningLevel.BASIC_A2 -> R.drawable.ic_progess_level_a2
        LearningLevel.ADVANCED_A2 -> R.drawable.ic_progress_level_a2_plus
        LearningLevel.B1 -> R.drawable.ic_progress_level_b1
        LearningLevel.B2 -> R.drawable.ic_progress_level_b2
        LearningLevel.C1 -> R.drawable.ic_progress_level_c1
        // A level key that fromKey cannot match gets the A1 icon.
        null -> R.drawable.ic_progress_level_a1
    }

    private fun openStreak(view: View) {
        startActivity(Intent(requireContext(), StreakActivity::class.java))
    }

    private fun openActivities(view: View) {
        startActivity(Intent(requireContext(), ActivitiesActivity::class.java))
    }

    private fun onActivityClick(item: ActivityItem) {
        RecordDetailNavigator.openDetail(requireContext(), item)
    }

    private fun observeData() {
        _viewModel.userSetting.observe(viewLifecycleOwner) { setting ->
            if (setting == null) return@observe
            bindBasicInfo(setting)
        }
        _viewModel.streakDays.observe(viewLifecycleOwner) { days ->
            _binding.txtStreakDays.text = "$days"
            _binding.txtStreakDays.setTextColor(
                if (days == 0) Color.parseColor("#958C9D") else Color.WHITE
            )
        }
        _viewModel.bestStreak.observe(viewLifecycleOwner) { best ->
            _binding.txtBestStreak.text = "$best"
            _binding.txtBestStreak.setTextColor(
                if (best == 0) Color.parseColor("#958C9D") else Color.WHITE
            )
        }
        // Today's position and every dot's state are worked out again on each emission.
        _viewModel.weeklyChecks.observe(viewLifecycleOwner) { updateWeekDots() }
        // Changes to both the loading flag and the list go through updateActivitiesUI, which reads
        // the current value of each, so the two may change in any order.
        _viewModel.activitiesLoading.observe(viewLifecycleOwner) { updateActivitiesUI() }
        _viewModel.activities.observe(viewLifecycleOwner) { updateActivitiesUI() }
    }

    private fun setupClickListeners() {
        _binding.btnStreakMore.setOnClickListener { openStreak(it) }
        _binding.btnActivitiesMore.setOnClickListener { openActivities(it) }
    }

    /**
     * 用纯代码构建 7 个 week dots（图标 + 文字"周X"），每个 slot 用 weight=1 等分并水平居中。
     */
    private fun setupWeekDots() {
        val container = _binding.layoutWeekDots
        // Clearing first stops a repeated call from adding a second set of seven slots.
        container.removeAllViews()

        for (i in 0 until 7) {
            val slot = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // A width of 0 with weight 1 gives each of the seven slots an equal share of the
                // container, which adjustWeekDotsAlignment relies on when it divides by 7.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }

            val dot = AppCompatImageView(requireContext(), null).apply {
                val size = dp(32)
                layoutParams = LinearLayout.LayoutParams(size, size)
                scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
                // updateWeekDots finds this image by its tag and expects the label at child index
                // 1, so the views must be added with the dot first and then the label.
                tag = "dot_$i"
            }

            val label = AppCompatTextView(requireContext(), null).apply {
                text = weekDayLabels[i]
                textSize = 12f
                setTextColor(resources.getColor(R.color.white, null))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(4) }
            }

            slot.addView(dot)
            slot.addView(label)
            container.addView(slot)
        }
    }

    private fun updateActivitiesUI() {
        // A missing loading flag counts as loading and a missing list counts as empty, so the
        // screen shows skeleton rows rather than the empty view.
        val isLoading = _viewModel.activitiesLoading.value ?: true
        val list = _viewModel.activities.value ?: emptyList()
        when {
            // 加载中且无数据：显示 loading，不展示空态
            isLoading && list.isEmpty() -> {
                _binding.rvActivities.visibility = View.VISIBLE
                _binding.viewActivitiesEmpty.visibility = View.GONE
                ActivityAdapter.fillSkeletonItems(activityAdapter)
            }
            // 加载完成，无数据：展示空态
            !isLoading && list.isEmpty() -> {
                _binding.rvActivities.visibility = View.GONE
                _binding.viewActivitiesEmpty.visibility = View.VISIBLE
            }
            // 常规：展示列表
            else -> {
                // Loading while rows are already present also lands here, so the existing rows
                // stay visible while more load.
                _binding.rvActivities.visibility = View.VISIBLE
                _binding.viewActivitiesEmpty.visibility = View.GONE
                // Every item except the last gets true as the second argument of
                // ActivityContentItem, and the last one gets false.
                activityAdapter.setNewInstance(list.mapIndexed { index, item ->
                    ActivityContentItem(item, index != list.lastIndex)
                }.toMutableList())
            }
        }
    }

    /**
     * 更新 week dots 状态（今日/过去/未来 颜色区分）。
     */
    private fun updateWeekDots() {
        val list = _viewModel.weeklyChecks.value ?: return

        // 今天在本周中的索引（0-6，周一~周日）
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 5 and taking mod 7
        // maps Monday (2) to 0 and Sunday (1) to 6.
        val todayIndex = (today + 5) % 7

        for (i in 0 until 7) {
            // A slot that is missing or of another type is skipped rather than causing a failure.
            val slot = _binding.layoutWeekDots.getChildAt(i) as? LinearLayout ?: continue
            val dot = slot.findViewWithTag<AppCompatImageView>("dot_$i") ?: continue
            val label = slot.getChildAt(1) as? AppCompatTextView

            val isTodayDot = i == todayIndex
            // Past and future are decided only by position in the week, not by anything in the
            // list.
            val isPastDot = i < todayIndex

            label?.setTextColor(
                if (isTodayDot || isPastDot) Color.WHITE
                else Color.parseColor("#504759")
            )

            // If the list has fewer than seven entries, the missing days are treated as having no
            // check.
            val daySlot = list.elementAtOrNull(i)
            val isStreak = daySlot?.isStreak == true

            // A future day never shows a check mark, even when its entry is marked as a streak,
            // and today uses the today background with or without the check.
            when {
                isTodayDot && isStreak -> {
                    dot.setBackgroundResource(R.drawable.bg_week_dot_today)
                    dot.setImageResource(R.drawable.ic_check_circle_blue)
                }
                isTodayDot -> {
                    // The image is cleared so that a check left by an earlier update does not stay
                    // on the dot.
                    dot.setImageDrawable(null)
                    dot.setBackgroundResource(R.drawable.bg_week_dot_today)
                }
                isPastDot && isStreak -> {
                    dot.setBackgroundResource(R.drawable.bg_week_dot_default)
                    dot.setImageResource(R.drawable.ic_check_circle_gray)
                }
                else -> {
                    dot.setImageDrawable(null)
                    dot.setBackgroundResource(R.drawable.bg_week_dot_default)
                }
            }
        }
    }
}
