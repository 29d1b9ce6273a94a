package app.avatar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

/**
 * Watches the bridge's model-loaded state while [AvatarStyleEditActivity] is at least STARTED.
 */
internal class StyleEditLaunchCoroutine(private val activity: AvatarStyleEditActivity, private val bridge: CubismLive2DAvatarBridge) {
    suspend fun run() {
        // This suspends until the activity is destroyed. Each restart at STARTED subscribes to the
        // loaded flag again.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) { StyleCollectCoroutine(kind = 1, bridge, activity).run() }
    }
}
