package app.avatar.call

import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge

/**
 * Avatar-scene observers that feed the Live2D bridge.
 */
internal class AvatarModelLifecycleLauncher(
    private val holder: AvatarSceneHolder,
    private val bridge: CubismLive2DAvatarBridge,
) {
    suspend fun launch() {
        // Only the scene layout is collected here; collectModelLoaded and collectDataSource run
        // only when called separately.
        holder.sceneLayout.collect(BridgeReadyCollector(bridge, holder))
    }

    // The model-loaded state flow never completes.
    suspend fun collectModelLoaded(): Nothing =
        bridge.isModelLoaded.collect(BridgeReadyCollector(holder, bridge))

    suspend fun collectDataSource() {
        holder.dataSource.collect(Live2DMotionEmitter(bridge))
    }
}
