/*
 * Paints the working avatar style onto the bridge from two flows fed by StyleCollectCoroutine:
 * kind 0 gets deduplicated (state, style) pairs, and kind 1 gets the model-loaded flag. Each path
 * sets the activity's flags before it calls hidePlaceholderIfReady.
 */
package app.avatar

import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.model.avatar.AvatarStyle
import com.lorrizo.voca.model.avatar.AvatarStylePainter
import com.lorrizo.voca.model.avatar.AvatarUiState
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Paints the working avatar style onto the Live2D bridge once the avatar state is ready.
 * Kind 0 collects (state, style) pairs; any other kind collects the model-loaded flag.
 */
internal class StyleApplyCollector(private val kind: Int, private val activity: AvatarStyleEditActivity, private val bridge: CubismLive2DAvatarBridge) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Pairs come from PlayingAudioCheck kind 0, and a state that is not ready paints
                // nothing.
                val (uiState, style) = value as Pair<AvatarUiState, AvatarStyle>
                if (uiState.isReady) {
                    AvatarStylePainter.apply(style, uiState.staticData, bridge)
                    activity.styleApplied = true
                    activity.hidePlaceholderIfReady()
                }
            }
            else -> if (value as Boolean) {
                activity.modelLoaded = true
                // The flag carries no style, so the current view-model snapshots are read instead.
                val state = activity.viewModel.uiState.value as AvatarUiState
                if (state.isReady) {
                    AvatarStylePainter.apply(activity.viewModel.working.value, state.staticData, bridge)
                    activity.styleApplied = true
                }
                // Runs even when the state is not ready, because modelLoaded has just changed.
                activity.hidePlaceholderIfReady()
            }
        }
    }
}
