/*
 * Runs one short startup or flag-setting task chosen by caseIndex, so a caller creates an instance
 * per task and awaits run. Most branches write a boolean flag to DbStore, branches 1 and 8 return
 * data, and the rest return Unit.
 */
package app.startup

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.Setting
import com.lorrizo.request.data.StreakInfoRequest
import com.lorrizo.voca.model.collect.WordCollectMigrator
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.delay

/** One small suspending task, chosen by [caseIndex]; returns the task's result or Unit. */
class StartupCoroutine(private val caseIndex: Int) {
    suspend fun run(): Any? {
        when (caseIndex) {
            0 -> AppStartTasks.onAppStart()
            // The request carries the current time in whole seconds, so 12 345 ms becomes 12.
            1 -> return AppGraph.api.getStreakInfo(StreakInfoRequest(System.currentTimeMillis() / 1000)).data
            2 -> delay(1000L)
            3 -> DbStore.putBoolean("privacy_agreed", true)
            4 -> WordCollectMigrator.migrateIfNeeded()
            5 -> DbStore.putBoolean("is_avatar_call_guided", true)
            6 -> DbStore.putBoolean("avatar_camera_consent_agreed", true)
            7 -> DbStore.putBoolean("is_call_guided_v2", true)
            8 -> return GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)
            9 -> DbStore.putBoolean("register_pending", true)
            else -> DbStore.putBoolean("is_guided", true)
        }
        return Unit
    }
}
