/*
 * Chooses the camera step for an avatar call from a stored consent flag. check() reads the flag
 * under "avatar_camera_consent_agreed". If the flag is false, it shows a consent dialog that uses
 * the activity's cameraConsentRequest. If the flag is true, it launches the system CAMERA
 * permission request through the activity's launcher.
 */
package app.avatar.call

import android.Manifest

import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.widgets.RecordConsentDialogFragment

/**
 * Resolves avatar camera consent + permission flow.
 */
internal class CameraConsentChecker(
    private val activity: AvatarCallActivity,
) {
    suspend fun check() {
        val agreed = DbStore.getBoolean("avatar_camera_consent_agreed")
        // Stops before any dialog is shown or any permission request is launched when the activity
        // is already finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        // Once consent is stored, go straight to the system permission request; otherwise ask for consent first.
        val step = if (agreed) CameraConsentStep.REQUEST_SYSTEM_PERMISSION else CameraConsentStep.SHOW_CONSENT
        when (step) {
            CameraConsentStep.SHOW_CONSENT -> RecordConsentDialogFragment.show(
                activity.supportFragmentManager,
                activity.cameraConsentRequest,
                R.string.camera_consent_title,
                R.string.camera_consent_desc,
            )
            CameraConsentStep.REQUEST_SYSTEM_PERMISSION ->
                activity.requestCameraPermission.launch(Manifest.permission.CAMERA)
            else -> activity.setCamera(true)
        }
    }
}
