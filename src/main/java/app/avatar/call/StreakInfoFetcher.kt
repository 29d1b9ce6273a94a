/*
 * Requests streak info from AppGraph.api for the Calendar's current time, sent as whole seconds.
 */
package app.avatar.call

import com.lorrizo.request.data.StreakInfoRequest
import com.lorrizo.voca.model.network.AppGraph

import java.util.Calendar

/**
 * 获取打卡信息。
 */
class StreakInfoFetcher(
    private val calendar: Calendar,
) {
    /**
     * Integer division drops milliseconds, so 2,999 ms is sent as 2.
     */
    suspend fun fetch() = AppGraph.api.getStreakInfo(
        StreakInfoRequest(calendar.timeInMillis / 1000),
    )
}
