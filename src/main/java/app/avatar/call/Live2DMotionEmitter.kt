/*
 * Collects motion group names and plays each one on the Live2D bridge at forced priority. Looping
 * of the Talk group is on only while Talk is the motion received and is off for any other.
 */
package app.avatar.call

import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.model.avatar.Live2DAvatarBridge
import kotlinx.coroutines.flow.FlowCollector

internal class Live2DMotionEmitter(
    private val bridge: CubismLive2DAvatarBridge,
) : FlowCollector<String> {

    override suspend fun emit(motion: String) {
        val coercedMotion = motion
        val isTalking = coercedMotion == "Talk"
        if (isTalking) {
            bridge.setMotionGroupLoop("Talk", true)
        } else {
            bridge.setMotionGroupLoop("Talk", false)
        }

        bridge.playMotion(
            group = coercedMotion,
            index = -1,
            priority = Live2DAvatarBridge.MotionPriority.FORCE,
        )
    }
}
