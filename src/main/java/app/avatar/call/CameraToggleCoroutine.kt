/*
 * Turns the realtime session camera on or off; a non-null error from setCameraEnabled shows the
 * camera_open_failed toast.
 */
package app.avatar.call

import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.realtime.CameraError
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

/** 切换摄像头（协程体）：开启失败时弹 toast */
internal suspend fun AvatarCallActivity.cameraToggle(enabled: Boolean) {
    val error = RealtimeCallSession.setCameraEnabled(enabled)
    when (error) {
        null -> Unit
        else -> {
            // 打开失败：弹 toast
            avatarToast(getString(R.string.camera_open_failed))
        }
    }
}
