/*
 * Builds the camera confirmation dialog and shows it under a fixed tag, passing the request key,
 * title, message and primary action text through its arguments Bundle.
 */
package app.avatar.call

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.lorrizo.voca.module.avatar.call.CameraConfirmDialogFragment

object CameraConfirmDialogs {

    /**
     * 弹出摄像头确认弹窗,以 requestKey 回执;状态已保存或弹窗已在显示时跳过。
     */
    fun showCameraConfirmDialog(
        fragmentManager: FragmentManager,
        requestKey: String,
        title: String?,
        message: String?,
        primaryAction: String?,
    ) {
        // DialogFragment.show commits a transaction, which throws once state is saved. The tag
        // check keeps a second copy from stacking.
        if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag("camera_confirm_dialog") != null) {
            return
        }
        CameraConfirmDialogFragment().also { fragment ->
            fragment.arguments = Bundle().apply {
                putString("arg_request_key", requestKey)
                putString("arg_title", title)
                putString("arg_message", message)
                putString("arg_primary", primaryAction)
            }
        }.show(fragmentManager, "camera_confirm_dialog")
    }
}
