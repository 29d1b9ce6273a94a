/*
 * Suspends for the rest of the host lifecycle, running the model-loaded collection each time it
 * reaches STARTED and cancelling it whenever it falls below.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge

internal suspend fun collectLifecycleBridge(host: AvatarSceneHolder, bridge: CubismLive2DAvatarBridge) {
    host.lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        AvatarModelLifecycleLauncher(host, bridge).collectModelLoaded()
    }
}
