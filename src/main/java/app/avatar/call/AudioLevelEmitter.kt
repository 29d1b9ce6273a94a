/*
 * Forwards each audio level from a Float flow to the interrupt-hint dialog currently attached to
 * the activity's fragment manager.
 */
package app.avatar.call

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.widgets.InterruptHintDialogFragment
import kotlinx.coroutines.flow.FlowCollector

/** 把音量转交给当前显示的 [InterruptHintDialogFragment]。 */
class AudioLevelEmitter(private val activity: AvatarCallActivity) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // If no such dialog is found, the level is dropped.
        InterruptHintDialogFragment.find(activity.supportFragmentManager)?.setAudioLevel(value)
    }
}
