/*
 * Handles the two steps before a call starts: the recording consent result and the microphone
 * permission result. An agreed consent marks a launch as pending and requests RECORD_AUDIO. A
 * grant reruns the host's permission check for the stored topic, while a denial clears the pending
 * launch and dismisses the loading dialog.
 */
package app.call2

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentResultListener
import com.lorrizo.voca.module.call.CallLoadingDialogFragment

internal class RecordPermissionCallback(private val host: CallLauncher) :
    ActivityResultCallback<Boolean>, FragmentResultListener {

    override fun onActivityResult(isGranted: Boolean) {
        // Without a stored topic there is nothing to launch, so the result is dropped and the
        // loading state is left as it is.
        val topic = host.topic ?: return
        val activity = host.activity
        if (isGranted) {
            host.startPermissionCheck(topic)
            return
        }
        // When the system will no longer show a rationale, the user is sent to the app's settings
        // page instead.
        if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            AlertDialog.Builder(activity)
                .setTitle("Microphone permission required")
                .setMessage("You have denied microphone permission. Please enable it in Settings to continue.")
                .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                .setPositiveButton("Go to Settings") { _, _ ->
                    host.activity.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", host.activity.packageName, null),
                        )
                    )
                }
                .create()
                .show()
        }
        host.pendingLaunch = false
        CallLoadingDialogFragment.dismissLoading(host.getFragmentManager())
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        if (bundle.getBoolean("record_consent_agreed")) {
            host.pendingLaunch = true
            host.consentLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
}
