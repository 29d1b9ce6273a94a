/*
 * Fetches a user's streak info, updates the view model's current and best counts, and reports that
 * month's streak days.
 */
package app.streak

import com.lorrizo.request.data.StreakInfoRequest
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.progress.streak.StreakVM

object StreakMonthLoader {
    suspend fun load(
        userId: Long,
        vm: StreakVM,
        year: Int,
        month: Int,
        onLoaded: ((Set<Int>) -> Unit)?
    ) {
        // A null data field or any thrown error ends the load silently, without calling onLoaded.
        try {
            val data = AppGraph.api.getStreakInfo(
                StreakInfoRequest(userId)
            ).data ?: return

            vm.currentStreak.value = data.streakInfo.todayActive
            vm.bestStreak.value = data.streakInfo.bestActive

            val monthStreak = data.record
                .filter { it.isStreak }
                .map { it.day }
                .toSet()

            // Only months other than the current one are cached, so the current month's days never
            // enter monthCache here.
            if (!vm.isCurrentMonth(year, month)) {
                vm.monthCache[vm.cacheKey(year, month)] = monthStreak
            }

            onLoaded?.invoke(monthStreak)

        } catch (e: Throwable) {
            // Failures are ignored
        }
    }
}
