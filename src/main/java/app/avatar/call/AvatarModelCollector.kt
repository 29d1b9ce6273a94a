package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge

/**
 * Wires model/state flows to the Live2D avatar.
 */
internal class AvatarModelCollector(
    private val bridge: CubismLive2DAvatarBridge,
    private val holder: AvatarSceneHolder,
) {
    suspend fun collect() {
        // Runs only while the call activity is STARTED; each restart builds a new launcher and
        // re-collects.
        holder.callActivity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            AvatarModelLifecycleLauncher(holder, bridge).run { launch() }
        }
    }
}
