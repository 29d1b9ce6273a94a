/*
 * Holds the LiveData that ProgressFragment observes: the streak counts, the week's check list,
 * recent activities with their loading and paging state, and the user's learning setting. onCreate
 * reads the stored setting, starts collecting app events through ProgressEventCollector and
 * requests progress data, all inside viewModelScope. Loading of progress and activities is handed
 * to functions from app.progress.
 */
package com.lorrizo.voca.module.progress

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.progress.ProgressEventCollector
import app.progress.loadActivities
import app.progress.loadProgressInfo as fetchProgressInfo
import com.android.appfw.sample.SimpleBaseVM
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.ActivityItem
import com.lorrizo.request.data.Setting
import com.lorrizo.request.data.WeekDay
import com.lorrizo.voca.model.event.AppEvents
import kotlinx.coroutines.launch

class ProgressVM(application: Application) : SimpleBaseVM(application) {

    val streakDays = MutableLiveData(0)
    val bestStreak = MutableLiveData(0)
    val weeklyChecks = MutableLiveData<List<WeekDay>>(emptyList())
    val activities = MutableLiveData<List<ActivityItem>>(emptyList())
    /**
     * Starts as true so the fragment shows skeleton rows until the first activities result
     * arrives.
     */
    val activitiesLoading = MutableLiveData(true)
    /** 当前分页的页码（从 1 开始）。 */
    @JvmField
    var activitiesPage = 1
    /**
     * Exposed as a plain field and fixed at 10 items per page.
     */
    @JvmField
    val activitiesPageSize = 10
    val activitiesIsEnd = MutableLiveData(false)

    /** 学习偏好（与数据库同源）。UI 通过 LiveData 观察并重新渲染。 */
    val userSetting = MutableLiveData<Setting?>()

    private fun loadUserSetting() {
        viewModelScope.launch {
            userSetting.value = readUserSetting()
        }
    }

    private fun observeUserSettingChanges() {
        viewModelScope.launch {
            // Collection runs inside viewModelScope, so it stops when the view model is cleared.
            AppEvents.events.collect(ProgressEventCollector(this@ProgressVM))
        }
    }

    /**
     * 从数据库读取用户设置；没有记录或解析失败时返回默认 Setting。
     */
    suspend fun readUserSetting(): Setting {
        // runCatching turns a parse exception into null, which then takes the same default path as
        // a missing key.
        val stored = DbStore.getString("user_answers")
            ?.let { runCatching { GsonUtil.fromString(it, Setting::class.java) }.getOrNull() }
        return stored ?: Setting()
    }

    fun loadProgressInfo() {
        viewModelScope.launch {
            fetchProgressInfo()
        }
    }

    /**
     * 加载更多活动；已到末尾（[activitiesIsEnd]）时直接返回。
     */
    fun loadMoreActivities() {
        // Returns before touching activitiesLoading, so a list that has reached its end is not put
        // back into the loading state.
        if (activitiesIsEnd.value == true) return
        // Set synchronously before the coroutine starts, so observers see the loading state at
        // once.
        activitiesLoading.value = true
        viewModelScope.launch {
            loadActivities()
        }
    }

    override fun onCreate() {
        loadUserSetting()
        observeUserSettingChanges()
        loadProgressInfo()
    }
}
