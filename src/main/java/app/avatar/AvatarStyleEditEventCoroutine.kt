package app.avatar

import app.call.summary.UiStateCollector
import com.lorrizo.voca.module.avatar.AvatarStyleEditEvent
import com.lorrizo.voca.module.avatar.AvatarStyleEditVM

/**
 * Runs one of the edit screen's coroutines, chosen by [taskId]: emitting a back event,
 * emitting a save or back event depending on pending changes, or initializing the
 * repository and collecting its state.
 */
class AvatarStyleEditEventCoroutine(
    private val vm: AvatarStyleEditVM,
    private val taskId: Int,
) {
    suspend fun run() {
        when (taskId) {
            0 -> {
                vm._events.emit(AvatarStyleEditEvent.Close)
            }
            1 -> {
                // With pending changes the screen asks to save instead of leaving, so edits are
                // not dropped.
                if (vm.hasChanges()) {
                    vm._events.emit(AvatarStyleEditEvent.ShowUnsavedDialog)
                } else {
                    vm._events.emit(AvatarStyleEditEvent.Close)
                }
            }
            else -> {
                // Initialization finishes before collection starts. collect suspends for as long
                // as the state flow keeps emitting.
                vm.repository.initialize()
                vm.repository.state.collect(UiStateCollector(3, vm))
            }
        }
    }
}
