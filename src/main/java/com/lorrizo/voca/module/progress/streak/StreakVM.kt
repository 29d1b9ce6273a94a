/*
 * Holds the displayed calendar month and the checked days for it, and moves one month back or
 * forward. Each move updates displayYear and displayMonth first, then the title and canGoNext,
 * then checkedDates. The checked days come from monthCache when an entry exists under cacheKey;
 * otherwise the grid is cleared and the month is fetched through StreakMonthLoader. Once a month
 * is shown, its neighbours are requested too, but never a month later than the current one. A
 * fetch result is applied only if the user is still on that month.
 */
package com.lorrizo.voca.module.progress.streak

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.streak.StreakMonthLoader
import com.android.appfw.BaseVM
import com.lorrizo.voca.module.progress.streak.action.StreakEnum
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * 打卡详情 ViewModel
 *
 * 管理打卡日历的显示逻辑、连续打卡记录加载以及状态计算
 */
class StreakVM(application: Application) : BaseVM<StreakEnum>(application) {

    /** 当前连续打卡天数 */
    val currentStreak = MutableLiveData(0)
    /** 历史最高连续打卡记录 */
    val bestStreak = MutableLiveData(0)

    /** 用户正在查看的日历年份 */
    val displayYear = MutableLiveData<Int>()
    /** 用户正在查看的日历月份 (1-12) */
    val displayMonth = MutableLiveData<Int>()
    /** 顶栏展示的月份名称 (如 "六月") */
    val monthTitle = MutableLiveData("")
    /** 当前正在展示的那个月中，所有有过打卡记录的合法日期 (若当月完全未打卡则为空集合) */
    val checkedDates = MutableLiveData<Set<Int>>(emptySet())
    /** 是否可以切换到下一个月（仅当显示月份早于当前系统月份时） */
    val canGoNext = MutableLiveData(false)

    /** 用于辅助打卡判断逻辑的当前系统日历 */
    private val now = Calendar.getInstance()
    /** 本地月度打卡数据缓存: key = "$year-$month" */
    val monthCache = mutableMapOf<String, Set<Int>>()

    /** 生成月度缓存的 key */
    fun cacheKey(year: Int, month: Int) = "$year-$month"

    /**
     * 拉取某个月份的打卡日期
     * @param year 哪一年
     * @param month 哪个月份
     * @param onSuccess 拉取完成时的回调
     */
    private fun fetchMonth(year: Int, month: Int, onSuccess: ((Set<Int>) -> Unit)? = null) {
        // The current month is requested with a timestamp of 0. Any other month uses the start of
        // its first day in local time, in seconds, so month 3 sets Calendar.MONTH to 2.
        val isCurrent = isCurrentMonth(year, month)

        // 对于非当前月，我们提供一个固定时间戳作为锚点去拉取历史状态
        val mockTimestamp = if (isCurrent) 0L else {
            Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month - 1)
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis / 1000
        }
        // The load runs in viewModelScope, so it is cancelled when the ViewModel is cleared. It
        // receives this ViewModel and the optional callback.
        viewModelScope.launch {
            StreakMonthLoader.load(mockTimestamp, this@StreakVM, year, month, onSuccess)
        }
    }

    /**
     * The displayed month must be set before loadStreakInfo, which returns without doing anything
     * while it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        displayYear.value = now.get(Calendar.YEAR)
        displayMonth.value = now.get(Calendar.MONTH) + 1
        loadStreakInfo()
        updateMonthTitle()
    }

    /** 判断该年月是否为系统当前年月 */
    fun isCurrentMonth(year: Int, month: Int): Boolean {
        // now is read once when the ViewModel is created, so the current month stays fixed for the
        // ViewModel's lifetime.
        return year == now.get(Calendar.YEAR) &&
                month == (now.get(Calendar.MONTH) + 1)
    }

    /**
     * 预拉取前后邻月的缓存，提升向前后切换日历时的流畅度
     * @param year 当前年
     * @param month 当前月
     */
    private fun preloadAdjacentMonths(year: Int, month: Int) {
        // 上个月
        val pm = if (month == 1) 12 else month - 1
        // January wraps to December of the previous year.
        val py = if (month == 1) year - 1 else year
        preloadIfNeeded(py, pm)
        // 下个月
        val nm = if (month == 12) 1 else month + 1
        // December wraps to January of the next year.
        val ny = if (month == 12) year + 1 else year
        val nowYear = now.get(Calendar.YEAR)
        val nowMonth = now.get(Calendar.MONTH) + 1
        // The next month is preloaded only if it is not after the current month. While the current
        // month is shown, nothing later is fetched.
        if (ny < nowYear || (ny == nowYear && nm <= nowMonth)) {
            preloadIfNeeded(ny, nm)
        }
    }

    private fun preloadIfNeeded(year: Int, month: Int) {
        val key = cacheKey(year, month)
        // Months with a cache entry are skipped. Preloads pass no callback, so their results are
        // not written to checkedDates here.
        if (monthCache.containsKey(key)) return
        fetchMonth(year, month)
    }

    private fun updateMonthTitle() {
        val year = displayYear.value ?: return
        val month = displayMonth.value ?: return
        // Indexed by month - 1, so month must be from 1 to 12.
        monthTitle.value = arrayOf("一月", "二月", "三月", "四月", "五月", "六月",
                        "七月", "八月", "九月", "十月", "十一月", "十二月")[month - 1]
        // 只有显示的月份早于当前系统月份时，才可以往后翻
        val nowYear = now.get(Calendar.YEAR)
        val nowMonth = now.get(Calendar.MONTH) + 1
        // Forward navigation is allowed only while the displayed month is strictly before the
        // current month.
        canGoNext.value = year < nowYear || (year == nowYear && month < nowMonth)
    }

    /**
     * 尝试读取用户的连续打卡总信息并首次加载当月打卡状态
     */
    fun loadStreakInfo() {
        val year = displayYear.value ?: return
        val month = displayMonth.value ?: return
        val key = cacheKey(year, month)

        // 优先从缓存显示响应
        val cached = monthCache[key]
        // On a cache hit the cached days are shown at once, neighbours are preloaded and no fetch
        // is made for this month.
        if (cached != null) {
            checkedDates.value = cached
            preloadAdjacentMonths(year, month)
            return
        }

        // The callback compares against the month captured here, because the user may have moved
        // to another month before the response arrived.
        fetchMonth(year, month) { dates ->
            if (displayYear.value == year && displayMonth.value == month) {
                checkedDates.value = dates
            }
            // Neighbours are preloaded even when the result is no longer displayed.
            preloadAdjacentMonths(year, month)
        }
    }

    /**
     * 查看下一月的打卡情况
     */
    fun nextMonth() {
        // Stops navigation beyond the current month.
        if (canGoNext.value != true) return
        var year = displayYear.value ?: return
        var month = displayMonth.value ?: return
        if (month == 12) { month = 1; year++ } else month++
        displayYear.value = year
        // Year and month change before checkedDates, because the Activity rebuilds the grid by
        // reading these two values.
        displayMonth.value = month
        // Updates the title and recomputes canGoNext, which becomes false after reaching the
        // current month.
        updateMonthTitle()
        // 立即使用缓存换填日历网格
        val cached = monthCache[cacheKey(year, month)]
        if (cached != null) {
            checkedDates.value = cached
            preloadAdjacentMonths(year, month)
        } else {
            // cache miss: clear the visible check marks while waiting for the API
            checkedDates.value = emptySet()
            // The cache was just found empty, so this call goes on to fetch the month.
            loadStreakInfo()
        }
    }

    /**
     * 查看上一个月的打卡情况
     */
    fun prevMonth() {
        var year = displayYear.value ?: return
        var month = displayMonth.value ?: return
        // Going back from January gives December of the previous year. There is no lower limit on
        // how far back the user can go.
        if (month == 1) { month = 12; year-- } else month--
        displayYear.value = year
        displayMonth.value = month
        // After going back, canGoNext becomes true because the month is now before the current
        // one.
        updateMonthTitle()
        // 立即使用缓存换填日历网格
        val cached = monthCache[cacheKey(year, month)]
        if (cached != null) {
            checkedDates.value = cached
            preloadAdjacentMonths(year, month)
        } else {
            // cache miss: clear the visible check marks while waiting for the API
            checkedDates.value = emptySet()
            // The cache was already found empty, so loadStreakInfo fetches the month and applies
            // the result only if it is still displayed.
            loadStreakInfo()
        }
    }
}
