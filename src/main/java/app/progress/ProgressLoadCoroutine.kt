/*
 * Fetches activity pages and progress data from the API and writes them into the view model's
 * observable state; both functions clear activitiesLoading once they finish, whether the request
 * succeeds or fails.
 */
package app.progress

import com.lorrizo.request.data.ActiveListRequest
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.progress.ProgressVM

/**
 * 加载下一页活动列表并追加到已有列表，结束后关闭加载状态。
 */
suspend fun ProgressVM.loadActivities() {
    // Failures are swallowed and leave the page and the list unchanged; the loading flag is still
    // cleared below.
    runCatching {
        val response = AppGraph.api.getActiveList(
            ActiveListRequest(activitiesPage, activitiesPageSize),
        )
        response.data?.let { pageData ->
            activitiesIsEnd.value = pageData.list.size < activitiesPageSize
            activitiesPage += 1
            val merged = activities.value.orEmpty().toMutableList()
            merged.addAll(pageData.list)
            activities.value = merged
        }
    }
    activitiesLoading.value = false
}

/**
 * 加载进度信息；请求失败时关闭加载状态。
 */
suspend fun ProgressVM.loadProgressInfo() {
    runCatching {
        val response = AppGraph.api.getProgressInfo()
        response.data?.let { progress ->
            streakDays.value = progress.streak.todayActive
            bestStreak.value = progress.streak.bestActive
            weeklyChecks.value = progress.weekStreak
            // Replaces the list rather than appending, unlike loadActivities.
            activities.value = progress.activeList
            activitiesLoading.value = false
        } ?: run { activitiesLoading.value = false }
    }.onFailure {
        activitiesLoading.value = false
    }
}
