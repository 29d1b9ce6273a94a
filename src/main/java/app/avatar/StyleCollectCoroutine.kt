package app.avatar

import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Kind 0 collects the combined UI state and working style; any other kind collects
 * the bridge's model-loaded flag.
 */
internal class StyleCollectCoroutine(private val kind: Int, private val bridge: CubismLive2DAvatarBridge, private val activity: AvatarStyleEditActivity) {
    suspend fun run() {
        // distinctUntilChanged drops a (state, style) pair equal to the previous one, so an
        // unchanged style is not repainted.
        if (kind == 0) combine(activity.viewModel.uiState, activity.viewModel.working) { state, style -> PlayingAudioCheck(kind = 0)(state, style) }.distinctUntilChanged().collect(StyleApplyCollector(kind = 0, activity, bridge))
        else bridge.isModelLoaded.collect(StyleApplyCollector(kind = 1, activity, bridge))
    }
}
