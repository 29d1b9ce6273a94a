package app.avatar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

/**
 * Applies style changes of [AvatarStyleEditActivity] while it is at least STARTED.
 */
internal class LifecycleStyleLauncher(private val activity: AvatarStyleEditActivity, private val bridge: CubismLive2DAvatarBridge) {
    suspend fun run() {
        // Collection is cancelled below STARTED and restarted on return, so the first pair after
        // restarting is painted again.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) { StyleCollectCoroutine(kind = 0, bridge, activity).run() }
    }
}
