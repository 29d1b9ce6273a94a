/*
 * Branches on kind. Kind 0 launches the deletingAccount collector, then collects view-model events
 * and suspends until the scope is cancelled. Any other kind reads "user_answers" as JSON and binds
 * the personal plan.
 */
package profile.ui

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.module.profile.ProfileFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileSettingsLoader(
    private val kind: Int,
    private val scope: CoroutineScope,
    private val fragment: ProfileFragment,
) {
    suspend fun load() {
        if (kind == 0) {
            scope.launch { ProfileStateCollector(0, fragment).run() }
            fragment._viewModel.events.collect(ProfileEventCollector(1, fragment))
        } else {
            val s = DbStore.getString("user_answers")
            // A missing or unparsable string becomes null, which falls back to a default
            // Setting().
            val setting = if (s == null) null else runCatching {
                GsonUtil.fromString(s, Setting::class.java) as Setting
            }.getOrNull()
            if (setting != null) {
                Logger.i(setting.toString())
                fragment.bindPersonalPlanFromAnswers(setting)
            } else {
                fragment.bindPersonalPlanFromAnswers(Setting())
            }
        }
    }
}
