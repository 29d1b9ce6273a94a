package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import kotlinx.coroutines.flow.combine

/** 在 STARTED 期间收集转写流并更新 bridge 字幕（协程体）。 */
private suspend fun AvatarSceneHolder.collectModel(
    bridge: CubismLive2DAvatarBridge
) {
    // Collection stops below STARTED and restarts on return, so subtitles are not updated while
    // the page is stopped.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // combine emits only after both transcription flows have a value, then again on every
        // change of either.
        combine(
            RealtimeCallSession.userTranscription,
            RealtimeCallSession.assistantTranscription
        ) { user, assist -> user to assist }.collect { (user, assist) ->
            bridge.updateSubtitle(sceneCallback.getSubtitle(user, assist))
        }
    }
}
