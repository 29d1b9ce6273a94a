package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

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

/**
 * Starts the scene's three collectors on the activity's lifecycle: the style repaint, the
 * model-ready step and the motions.
 */
fun startSceneCollectors(holder: AvatarSceneHolder, bridge: CubismLive2DAvatarBridge) {
    holder.lifecycleOwner.lifecycleScope.launch { AvatarModelCollector(bridge, holder).collect() }
    holder.lifecycleOwner.lifecycleScope.launch { collectLifecycleBridge(holder, bridge) }
    holder.lifecycleOwner.lifecycleScope.launch { holder.collectModel(bridge) }
}
