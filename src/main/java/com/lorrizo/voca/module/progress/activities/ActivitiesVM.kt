/*
 * Loads the activity list one page at a time and keeps every loaded page in one growing LiveData
 * list. onCreate requests the first page, and loadMore requests the next one only when no request
 * is running and the end has not been reached. isLoading and isEnd are the shared flags that keep
 * those requests in order.
 */
package com.lorrizo.voca.module.progress.activities

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.appfw.BaseVM
import com.lorrizo.request.data.ActiveListRequest
import com.lorrizo.request.data.ActivityItem
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.progress.activities.action.ActivitiesEnum
import kotlinx.coroutines.launch

/**
 * 近期活动完整列表 ViewModel
 *
 * 支持分页加载
 */
class ActivitiesVM(application: Application) : BaseVM<ActivitiesEnum>(application) {

    /** 当前累计的全部已加载的活动列表 */
    val activities = MutableLiveData<List<ActivityItem>>(emptyList())
    /** 是否处于正在加载中 */
    val isLoading = MutableLiveData(true)
    /** 是否已加载完所有列表数据 */
    val isEnd = MutableLiveData(false)

    /** 当前加载的页码 */
    var page = 1
    /** 每页拉取的条目大小 */
    val pageSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        loadActivities()
    }

    /**
     * 拉取下一页
     */
    fun loadMore() {
        // isLoading starts as true and is cleared only after a request finishes, so calls made
        // before the first page arrives are ignored.
        if (isEnd.value == true || isLoading.value == true) return
        loadActivities()
    }

    /**
     * 请求接口拉取一页数据
     * 使用挂起函数进行请求并更新 LiveData
     */
    private fun loadActivities() {
        isLoading.value = true
        viewModelScope.launch {
            // An exception, missing data or a null list all end paging. isEnd becomes true, so
            // later loadMore calls return at once.
            val list = runCatching {
                AppGraph.api.getActiveList(ActiveListRequest(page, pageSize)).data?.list
            }.getOrNull() ?: run {
                isLoading.value = false
                isEnd.value = true
                return@launch
            }
            // A short page marks the end, for example 7 items with a pageSize of 10. If the last
            // page holds exactly 10 items, one more request returns 0 items and sets the flag
            // then.
            if (list.size < pageSize) {
                isEnd.value = true
            }
            // Builds a new list by appending the page, so observers receive a new value.
            activities.value = activities.value.orEmpty() + list
            // The page number advances only after a successful response.
            page++
            isLoading.value = false
        }
    }
}
