/*
 * Shows the streak screen: current and best streak counts, a month title, and a Monday-first
 * calendar grid with previous and next month buttons. The buttons call StreakVM, which changes the
 * displayed year and month and then publishes checked dates. Each checkedDates change rebuilds the
 * whole grid from the ViewModel's current year and month. calendarAdapter must exist before
 * observers are attached, because the grid callback uses it.
 */
package com.lorrizo.voca.module.progress.streak

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.android.appfw.action.ICommand
import com.android.appfw.sample.SampleActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityStreakBinding
import com.lorrizo.voca.module.progress.streak.action.StreakEnum
import app.streak.CalendarDay
import java.util.Calendar

/**
 * 连续打卡详情页 Activity
 *
 * 提供日历视图供用户查看每日打卡记录、月切换和历史连续记录
 */
class StreakActivity : SampleActivity<ActivityStreakBinding, StreakVM>() {

    /** 日历 RecyclerView 适配器，负责渲染每个单日格子 */
    private lateinit var calendarAdapter: CalendarAdapter

    override fun getLayoutId(): Int = R.layout.activity_streak

    override fun buildVM(): StreakVM {
        return createVM(StreakVM::class.java)
    }

    override fun getEnumCommand(): Class<out ICommand> = StreakEnum::class.java

    /**
     * 初始化页面
     * 配置状态栏、设置日历基础网格、配置点击事件并挂载观察者。
     * @param savedInstanceState 传递的 Bundle
     */
    override fun init(savedInstanceState: Bundle?) {
        // Gives the layout's data binding access to the ViewModel.
        _binding.viewModel = _viewModel
        ScreenUtils.setImmersiveStatusBar(this)

        // 初始化适配器并绑定到日历 RecyclerView
        calendarAdapter = CalendarAdapter()
        // The adapter is created and attached before observeData, because the checkedDates
        // observer uses the lateinit calendarAdapter.
        _binding.rvCalendar.adapter = calendarAdapter

        setupClickListeners()
        observeData()
    }

    /**
     * 安装交互点击事件
     * 处理返回、前一个月、后一个月按钮点击。
     */
    private fun setupClickListeners() {
        _binding.btnBack.setOnClickListener { finish() }
        // 往前一个月浏览日历
        _binding.btnPrevMonth.setOnClickListener { _viewModel.prevMonth() }
        // 往后一个月浏览日历
        _binding.btnNextMonth.setOnClickListener { _viewModel.nextMonth() }
    }

    /**
     * 安装 ViewModel 上的观察者
     * 在数据发生变化时，同步更新顶栏数值、日历状态、以及按钮的显示状态。
     */
    private fun observeData() {
        // currentStreak has two observers, this one for the number and a later one for its colour.
        _viewModel.currentStreak.observe(this, Observer { onStreakCountChanged(it) })
        _viewModel.bestStreak.observe(this, Observer { onBestStreakChanged(it) })
        _viewModel.monthTitle.observe(this, Observer { onMonthTitleChanged(it) })
        // 当前显示月份不早于当前系统月份时，隐藏向后切换按钮
        _viewModel.canGoNext.observe(this, Observer { onNextMonthEnabledChanged(it) })
        // 当被选中的打勾日期列表改变后，重绘日历网格
        _viewModel.checkedDates.observe(this, Observer { onCheckedDatesChanged(it) })
        // 依据连续打卡数的大小决定页面上方数字显示的颜色
        _viewModel.currentStreak.observe(this, Observer { onStreakColorChanged(it) })
    }

    private fun onStreakCountChanged(n: Int) {
        _binding.txtStreakCount.text = n.toString()
    }

    private fun onBestStreakChanged(best: Int?) {
        // The singular unit string is used only when best is exactly 1, and every other count uses
        // the plural string.
        val res = if (best==1) getString(R.string.day_unit, best) else getString(R.string.days_unit, best)
        _binding.txtBestDays.text = res
        // The best record block and the records title appear only when the best streak is above
        // zero.
        _binding.layoutBestRecord.visibility = if (best!! > 0) View.VISIBLE else View.GONE
        _binding.txtRecordsTitle.visibility = if (best > 0) View.VISIBLE else View.GONE
    }

    private fun onMonthTitleChanged(title: String?) {
        _binding.txtMonthTitle.text = title
    }

    private fun onNextMonthEnabledChanged(can: Boolean) {
        _binding.btnNextMonth.visibility = if (can) View.VISIBLE else View.GONE
    }

    /**
     * 处理每次勾选数据更新后日历列表项的重新构造和呈现 (LiveData)
     * @param checked 存储当月已打卡的具体日期记录集合
     */
    private fun onCheckedDatesChanged(checked: Set<Int>) {
        // If the ViewModel has no displayed year or month yet, the grid is left unchanged.
        val year = _viewModel.displayYear.value ?: return
        val month = _viewModel.displayMonth.value ?: return
        val dm = calendarAdapter
        val cal = Calendar.getInstance()
        val todayCal = Calendar.getInstance()

        // 处理当前所在月的日历格子生成及渲染逻辑（动态填充空格、计算星期几的偏移量对齐等）
        cal.set(year, month - 1, 1)
        // 以周一为一周的第一天，计算月初前需要补齐的空格数
        val offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
        // The month's real length, for example 28 or 29 for the second month depending on the
        // year.
        val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Today's day number is used only when the displayed month is the current month. Otherwise
        // -1 is used, so no cell is marked as today.
        val today = if (todayCal.get(Calendar.YEAR) == year && todayCal.get(Calendar.MONTH) + 1 == month) {
            todayCal.get(Calendar.DAY_OF_MONTH)
        } else {
            -1
        }
        val isCurrentMonth = todayCal.get(Calendar.YEAR) == year && todayCal.get(Calendar.MONTH) + 1 == month
        // A month counts as past if its year is earlier, or its year is the same and its month is
        // earlier.
        val isPastMonth = year < todayCal.get(Calendar.YEAR) ||
                (year == todayCal.get(Calendar.YEAR) && month < todayCal.get(Calendar.MONTH) + 1)

        val days = ArrayList<CalendarDay>()
        // Adds blank day-0 cells before the first day. A month starting on Wednesday (DAY_OF_WEEK
        // 4) gets (4+5)%7 = 2 blanks, one starting on Sunday (1) gets 6, and one starting on
        // Monday gets 0.
        for (i in 0 until offset) {
            days.add(CalendarDay(0, false, false, false))
        }
        for (day in 1..daysInMonth) {
            // Every day of a past month is past. In the current month only the days before today
            // are past, and in future months no day is.
            val isPast = isPastMonth || (isCurrentMonth && day < today)
            days.add(CalendarDay(day, day == today, isPast, checked.contains(day)))
        }

        // 清空旧列表填入新格子
        dm.setNewInstance(days.toMutableList())
    }

    private fun onStreakColorChanged(n: Int?) {
        // The streak number is white when positive and uses the future colour at zero.
        _binding.txtStreakCount.setTextColor(getColor(if (n!! > 0) R.color.white else R.color.color_calendar_future))
    }
}
