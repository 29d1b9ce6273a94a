/*
 * Collects app events for the progress screen and reacts only to user-setting changes, by reading
 * the setting again into the view model.
 */
package app.progress

import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.module.progress.ProgressVM
import kotlinx.coroutines.flow.FlowCollector

class ProgressEventCollector(
    val vm: ProgressVM,
) : FlowCollector<AppEvents.Event> {
    override suspend fun emit(value: AppEvents.Event) {
        handleEvent(value)
    }

    suspend fun handleEvent(event: AppEvents.Event) {
        if (event is AppEvents.Event.UserSettingChanged) {
            vm.userSetting.value = vm.readUserSetting()
        }
    }
}
