/*
 * Sends motion groups to the bridge only while the activity is at least STARTED; repeatOnLifecycle
 * cancels the collection below STARTED and relaunches it afterward.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge

/** 在 STARTED 期间收集通话状态对应的动作组（Talk / Think / Idle）并交给 bridge 播放（协程体）。 */
internal suspend fun AvatarSceneHolder.collectModel(
    bridge: CubismLive2DAvatarBridge
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        AvatarModelLifecycleLauncher(this@collectModel, bridge).collectDataSource()
    }
}
